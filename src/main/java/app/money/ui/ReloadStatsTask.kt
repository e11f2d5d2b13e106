/*
 * Rebuilds the fragment's totals and calendar items on the IO dispatcher. Back on the caller's
 * context, it refreshes the list and scrolls to the last calendar item.
 */
package app.money.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.scrollToIndexHard

class ReloadStatsTask(val fragment: TagStatsFragment) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            DailyTotalsLoader(fragment).load()
        }
        fragment.recyclerView.adapter?.notifyDataSetChanged()
        fragment.recyclerView.scrollToIndexHard(fragment.items.lastIndex, 0)
    }
}
