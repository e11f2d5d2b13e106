/*
 * ItemTouchHelper callback that lets count-down rows be dragged up and down but never swiped. Each
 * onMove swaps the rows through onItemMove, then finds the owning CountDownListFragment and, only
 * for the "全部" range with an empty mutableItems value, starts SwapItemCoroutine on the view
 * model's scope; any other case shows a toast. onMoved then redraws the whole adapter.
 */
package nian.so.view.component

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.util2.AppLogHelper
import kotlinx.coroutines.launch
import app.countdown.ui.CountDownListFragment
import app.countdown.ui.SwapItemCoroutine

/**
 * Drag-to-sort for the count-down list. onItemMove moves the row in the adapter; the list page is
 * found from the RecyclerView and persists the new order.
 */
class CountDownDragCallback(val onItemMove: (Int, Int) -> Unit) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // 如果想支持上下左右拖动，将UP|DOWN改为LEFT|RIGHT|UP|DOWN即可
        // 3 即 UP|DOWN
        val dragFlags = makeMovementFlags(3, 0)
        return dragFlags
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ):Boolean {
        val fromPos = viewHolder.adapterPosition
        val toPos = target.adapterPosition
        // findFragment walks up from the RecyclerView to its hosting fragment and throws if there
        // is none, so this callback must be attached to a list inside CountDownListFragment.
        val listFragment = FragmentManager.findFragment<CountDownListFragment>(recyclerView)
        // The adapter list is swapped on every move, even when the new order will not be saved.
        onItemMove(fromPos, toPos)

        val viewModel = listFragment.viewModel
        val rv = listFragment.recyclerView
        val range = viewModel.mutableDateRange.value
        val mutableItems = viewModel.mutableItems
        if (range?.name == "全部" && mutableItems.value?.size == 0) {
            viewModel.viewModelScope.launch {
                SwapItemCoroutine(
                    viewModel,
                    fromPos,
                    toPos,
                    rv
                )
            }
            // Returning true tells ItemTouchHelper the move happened, which makes it call onMoved
            // below.
            return true
        } else {
            AppLogHelper.showToast(0, "排序无效，全部显示时才可以")
        }
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (viewHolder.adapterPosition > 0) {
            viewHolder.adapterPosition
        }
    }

    override fun onMoved(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        fromPos: Int,
        target: RecyclerView.ViewHolder,
        toPos: Int,
        x: Int,
        y: Int
    ) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
        // notifyDataSetChanged rebinds every row after each step of a drag.
        recyclerView.adapter?.notifyDataSetChanged()
    }
}
