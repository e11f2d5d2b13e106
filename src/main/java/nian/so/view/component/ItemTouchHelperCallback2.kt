package nian.so.view.component

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.TodoItemTouchHelper

/**
 * Drag-to-sort that reports to a TodoItemTouchHelper: each step of a drag as onItemMove, the whole
 * move (first and last place) as onMoved once the row is let go.
 */
class ItemTouchHelperCallback2(private val helper: TodoItemTouchHelper) : ItemTouchHelper.Callback() {
    private var fromPos = -1
    private var toPos = -1

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        if (fromPos == -1) {
            fromPos = from
        }
        toPos = to
        helper.onItemMove(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        helper.onItemDelete(viewHolder.adapterPosition)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        helper.releaseSelected()
        if (fromPos != -1 && toPos != -1) {
            helper.onMoved(fromPos, toPos)
        }
        fromPos = -1
        toPos = -1
    }
}
