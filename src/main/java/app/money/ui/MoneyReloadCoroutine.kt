/*
 * Recomputes the fragment's money statistics on the IO dispatcher and then redraws the list, with
 * isSmoothScroll set to true while this runs.
 */
package app.money.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun moneyReloadCoroutine(self: MoneyBookFragment) {
    self.isSmoothScroll = true
    withContext(Dispatchers.IO) {
        moneyStatsLoadCoroutine(self)
    }
    self.getRecyclerView().adapter?.notifyDataSetChanged()
    self.isSmoothScroll = false
}
