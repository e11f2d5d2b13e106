/*
 * Connects ItemTouchHelper to a list adapter. The adapter implements OnItemTouchListener and is
 * passed to setOnItemTouchListener; until that happens, every move is refused.
 */
package nian.so.tag

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-to-sort for tag and settings lists: each step of a drag (up or down) is handed to the
 * listener's onMove. Swipes are off.
 */
class TagListItemTouchCallBack : ItemTouchHelper.Callback() {

    interface OnItemTouchListener {
        fun onMove(fromPosition: Int, toPosition: Int)

        fun onSwiped(position: Int)
    }

    /**
     * While this is null, onMove returns false, so a dragged row does not move.
     */
    private var onItemTouchListener: OnItemTouchListener? = null

    fun setOnItemTouchListener(listener: OnItemTouchListener) {
        onItemTouchListener = listener
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val listener = onItemTouchListener ?: return false
        // Both positions are adapter positions at this step, and the listener swaps them in its
        // data.
        listener.onMove(viewHolder.adapterPosition, target.adapterPosition)
        // Returning true tells ItemTouchHelper that the move happened, so the drag goes on from
        // the target's place.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        onItemTouchListener?.onSwiped(viewHolder.adapterPosition)
    }
}
