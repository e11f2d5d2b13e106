/*
 * Fetches the item for cartonId, returning if none exists, waits 320 ms, then fills the edit form
 * on the main thread.
 */
package app.carton.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun CartonEditFragment2.loadCartonAction() {
    val item = placeholderLazy.value.queryShowById(cartonId) ?: return
    val si = item.i
    delay(320)
    withContext(Dispatchers.Main) {
        fillCartonForm(this@loadCartonAction, item, si)
    }
}
