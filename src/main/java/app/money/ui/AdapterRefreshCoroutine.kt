/*
 * Runs SetYearFilterTask for the given display mode on the IO dispatcher, then redraws the
 * fragment's list once that work has finished.
 */
package app.money.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.money.MoneyBookShowItem

suspend fun adapterRefreshCoroutine(self: MoneyBookFragment, displayMode: MoneyBookShowItem) {
    withContext(Dispatchers.IO) {
        SetYearFilterTask(self, null, displayMode).invoke(this, null)
    }
    self.getRecyclerView().adapter?.notifyDataSetChanged()
}
