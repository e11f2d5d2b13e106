/*
 * Loads the money tags into a new list on the IO dispatcher. Back on the caller's context, it then
 * replaces the manager's items and refreshes its adapter, so the manager's list is only changed
 * after loading finishes.
 */
package app.money.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.money.MoneyTag
import nian.so.money.MoneyTagManagerA

class ReloadMoneyTagsTask(val manager: MoneyTagManagerA) {
    suspend fun run() {
        val items = arrayListOf<MoneyTag>()
        withContext(Dispatchers.IO) {
            LoadMoneyTagsTask(items).run()
        }
        manager.items.clear()
        manager.items.addAll(items)
        manager.recyclerView.adapter?.notifyDataSetChanged()
    }
}
