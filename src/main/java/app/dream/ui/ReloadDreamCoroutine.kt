/*
 * Saves the menu settings off the main thread, then refreshes the owner and scrolls its list to
 * the top.
 */
package app.dream.ui

import belmetra.BelmeTraFragment4
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReloadDreamCoroutine(private val owner: BelmeTraFragment4) {

    suspend fun reload() {
        withContext(Dispatchers.IO) {
            SaveExtraJsonCoroutine(owner).save()
        }
        owner.onRefresh()
        owner.recyclerView.scrollToPosition(0)
    }
}
