package app.money.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程重新加载月份数据，完成后刷新 RecyclerView。
 */
class MonthReloader(private val owner: MoneyFilterFragment) {
    suspend fun reload() {
        withContext(Dispatchers.IO) { MonthLoader(owner).load() }
        // Notified after withContext returns, on the caller's dispatcher rather than IO.
        owner.gridAdapter?.notifyDataSetChanged()
    }
}
