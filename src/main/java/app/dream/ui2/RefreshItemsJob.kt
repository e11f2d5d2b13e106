/*
 * Flips the delete mark on every row whose content equals the clicked item's, rebuilds each row as
 * a new object, refills the same list in place and redraws the whole list.
 */
package app.dream.ui2

import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class RefreshItemsJob(private val owner: EditHistoryFragment, private val item: StepContentHistoryShow) {
    suspend fun run() {
        val newItems = owner.items.map {
            val isDelete = if (it.content == item.content) !it.delete else it.delete
            StepContentHistoryShow(it.id, it.content, it.time, isDelete)
        }
        owner.items.clear()
        owner.items.addAll(newItems)
        owner.requireView().findViewById<RecyclerView>(R.id.recycler).adapter?.notifyDataSetChanged()
    }
}
