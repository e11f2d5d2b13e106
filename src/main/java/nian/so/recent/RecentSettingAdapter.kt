/*
 * Shows the caller's own mutable list and reorders it in place. TagListItemTouchCallBack reports
 * each drag step to onMove, so once a drag ends the caller's list holds the new order. A tap hands
 * the row's entry to onRename.
 */
package nian.so.recent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.tag.TagListItemTouchCallBack
import sa.nian.so.R
import java.util.Collections

/**
 * The entries of the home recent page in their order: dragged to reorder, tapped to rename.
 */
class RecentSettingAdapter(
    private val data: MutableList<RecentDreamShow>,
    private val onRename: (RecentDreamShow) -> Unit
) : RecyclerView.Adapter<RecentSettingAdapter.Holder>(), TagListItemTouchCallBack.OnItemTouchListener {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val info: TextView = view.findViewById(R.id.info)
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_recent_step, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.title.text = item.getShowName()
        // Every row shows the same fixed hint under its name.
        holder.info.text = "点击改名，拖动排序"
        holder.itemView.setOnClickListener { onRename(item) }
    }

    override fun onMove(fromPosition: Int, toPosition: Int) {
        // A swap is enough because the drag arrives one step at a time. Dragging A from row 0 to
        // row 2 comes in as 0→1 and then 1→2, which turns [A, B, C] into [B, C, A].
        Collections.swap(data, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Left empty because the touch callback sets no swipe directions.
     */
    override fun onSwiped(position: Int) {
    }
}
