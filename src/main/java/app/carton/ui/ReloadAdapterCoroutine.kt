/*
 * Runs `ExcludeCurrentCartonCoroutine` on the IO dispatcher to refill `selectedTags`, then
 * notifies the picker's RecyclerView adapter on the calling context.
 */
package app.carton.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReloadAdapterCoroutine(val scHelper: TagPickerFragment): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO, ExcludeCurrentCartonCoroutine(scHelper))
        scHelper.recyclerView.adapter?.notifyDataSetChanged()
    }
}
