package app.clock.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.tag.SearchHelper

class RefreshAdapterTask(private val fragment: TagSelectFragment) {
    /**
     * The step tags load off the main thread, and the adapter is notified only after it finishes.
     */
    suspend fun run() {
        withContext(Dispatchers.IO) {
            SearchHelper.loadTags(-1L, "clock", null)
        }
        val adapter = fragment.recyclerView.adapter
        adapter?.notifyDataSetChanged()
    }
}
