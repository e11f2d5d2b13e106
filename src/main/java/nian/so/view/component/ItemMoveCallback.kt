package nian.so.view.component

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.tag.ItemMoveListener

/**
 * Drag-to-sort for a list: rows are dragged up and down (in a grid, also sideways) and each step
 * of the drag is handed to the adapter (or listener), which moves its row. No swipe.
 */
open class ItemMoveCallback() : ItemTouchHelper.Callback() {
    var adapter: ItemMoveListener? = null

    var listener: ItemMoveListener?
        get() = adapter
        set(value) {
            adapter = value
        }

    var itemTouchHelperAdapter: ItemMoveListener?
        get() = adapter
        set(value) {
            adapter = value
        }

    constructor(adapter: ItemMoveListener) : this() {
        this.adapter = adapter
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val grid = recyclerView.layoutManager is androidx.recyclerview.widget.GridLayoutManager
        val dragFlags = if (grid) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val listener = adapter ?: return false
        listener.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = false
}

/** The drag-to-sort callback under the names that the sort pages use. */
class DragCallback : ItemMoveCallback()

class DragSortCallback : ItemMoveCallback()

class ItemDragCallback : ItemMoveCallback()

class ItemTouchSortCallback : ItemMoveCallback()

class ItemTouchCallback : ItemMoveCallback {
    constructor() : super()
    constructor(adapter: ItemMoveListener) : super(adapter)
}
