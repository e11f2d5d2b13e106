package app.clock.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshAdapterTask(private val fragment: TagSelectFragment) {
    /**
     * Chart work runs off the main thread, and the adapter is notified only after it finishes.
     */
    suspend fun run() {
        withContext(Dispatchers.IO) {
            ChartEntry(scope = 2).run()
        }
        val adapter = fragment.recyclerView.value.adapter
        adapter?.notifyDataSetChanged()
    }
}
