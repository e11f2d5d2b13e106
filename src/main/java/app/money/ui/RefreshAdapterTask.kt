/*
 * Loads the dream chips on the IO dispatcher, then notifies chipAdapter on the caller's context so
 * the chips are redrawn.
 */
package app.money.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在后台加载梦想选择列表，随后刷新对应的适配器。
 */
internal class RefreshAdapterTask(
    private val owner: MoneyFilterFragment,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            LoadDreamSelectionTask(owner).run()
        }
        owner.chipAdapter?.notifyDataSetChanged()
    }
}
