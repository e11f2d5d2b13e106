package app.money.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在主线程重新加载月份数据，完成后刷新 RecyclerView。
 */
class MonthReloader(private val owner: MoneyFilterFragment) {
    suspend fun reload() {
        withContext(Dispatchers.Main) { MonthLoader(owner).load() }
        // Notified after withContext returns, on the caller's dispatcher.
        owner.gridAdapter?.notifyDataSetChanged()
    }
}
