package nian.so.view.component

import androidx.recyclerview.widget.A_2
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.r0_2
import app.holder.FragmentHolder
import app.util2.AppLogHelper
import java.util.Collections
import kotlinx.coroutines.launch
import app.countdown.ui.CountDownListFragment
import app.countdown.ui.SwapItemCoroutine
import nian.so.date.ToolsOfCountDownFragment.CountDownRecyclerViewAdapter

class CountDownDragCallback(val fragment: FragmentHolder) : A_2() {
    override fun d(recyclerView: RecyclerView, viewHolder: r0_2): Int {
        // 如果想支持上下左右拖动，将UP|DOWN改为LEFT|RIGHT|UP|DOWN即可
        // 3 即 UP|DOWN
        val dragFlags = A_2.g(3, 0)
        return dragFlags
    }

    override fun i(
        recyclerView: RecyclerView,
        viewHolder: r0_2,
        target: r0_2
    ):Boolean {
        val fromPos = viewHolder.adapterPosition
        val toPos = target.adapterPosition
        val listFragment = fragment.value as CountDownListFragment
        val adapter = listFragment.recyclerView.adapter as CountDownRecyclerViewAdapter
        // The adapter list is swapped on every move, even when the new order will not be saved.
        // items must be non-null while dragging, or the !! throws.
        Collections.swap(adapter.items!!, fromPos, toPos)

        val viewModel = listFragment.viewModel
        val rv = listFragment.recyclerView
        val range = viewModel.mutableDateRange.value
        val mutableItems = viewModel.mutableItems
        // The swap is persisted only when the range is named "全部" and mutableItems is empty.
        // Otherwise a toast is shown and the order changes only in the adapter.
        if (range?.name == "全部" && mutableItems.value?.size == 0) {
            com.bumptech.glide.c_2.r(viewModel).launch {
                SwapItemCoroutine(
                    viewModel,
                    fromPos,
                    toPos,
                    rv
                )
            }
            // Both branches return true, so the drag always continues.
            return true
        } else {
            AppLogHelper.showToast(0, "排序无效，全部显示时才可以")
        }
        return true
    }

    override fun l(viewHolder: r0_2) {
        if (viewHolder.adapterPosition > 0) {
            viewHolder.adapterPosition
        }
    }

    override fun k(i: Int) {}
    override fun j(
        recyclerView: RecyclerView,
        viewHolder: r0_2,
        fromPos: Int,
        target: r0_2,
        toPos: Int,
        x: Int,
        y: Int
    ) {
        // The whole list is redrawn after each move, not just the two swapped rows.
        super.j(recyclerView, viewHolder, fromPos, target, toPos, x, y)
        (fragment.value as CountDownListFragment).recyclerView.adapter?.notifyDataSetChanged()
    }
}
