/*
 * Sets needsReload while loadMoneySummary runs on the IO dispatcher, then notifies both adapters
 * so the rebuilt title and content lists redraw.
 */
package app.money.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MoneySummaryRefresher(private val viewModel: StepMoneyFragment) {

    suspend fun refresh() {
        viewModel.needsReload = true
        withContext(Dispatchers.IO) {
            MoneySummaryLoader(viewModel).loadMoneySummary()
        }
        viewModel.titleAdapter.notifyDataSetChanged()
        viewModel.contentAdapter.notifyDataSetChanged()
        viewModel.needsReload = false
    }
}
