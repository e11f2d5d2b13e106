/*
 * Binds one SummaryItem per row: the dream's icon, its name as the title, a one-line sentence
 * built from the item's subtype, and small count badges. Rows are created as SummaryViewHolder.
 * Each bind first hides every badge, then uses showCount to show only the nonzero counts that
 * belong to the subtype, so recycled rows carry no badges over.
 */
package summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.loadImage
import nian.so.model.SummaryItem

class SummaryAdapter(val items: ArrayList<SummaryItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // With stable ids, each dream id must be unique within the list, because getItemId returns
        // it as the row's identity.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun getItemId(position: Int): Long {
        return items[position].dream.id
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates SummaryViewHolder.
        holder as SummaryViewHolder
        val item = items[position]

        val iconUrl = item.dream.image
        holder.icon.loadImage(iconUrl)
        // A locked dream gets an archived marker after its name.
        var name = if (item.dream.lock) "${item.dream.name} [已归档]" else item.dream.name
        holder.title.text = name
        // Every count view is hidden first. The branch below then sets only the counts
        // that belong to this item's type.
        holder.countViews.forEach {
            it.visibility = android.view.View.GONE
        }
        val contentCount = holder.contentCount
        val summary = holder.summary
        if (item is SummaryItem.SummaryItemNormal) {
            summary.text = "发布了 ${item.stepCount} 进展"
            contentCount.showCount(item.contentCount)
            holder.imageCount.showCount(item.imageCount)
            holder.audioCount.showCount(item.audioCount)
            holder.videoCount.showCount(item.videoCount)
        } else if (item is SummaryItem.SummaryItemTodo) {
            summary.text = "发布了 ${item.todoCount + item.doneCount} 项待办,完成了其中的 ${item.doneCount} 项。"
            contentCount.showCount(item.contentCount)
            holder.doneCount.showCount(item.doneCount)
            holder.todoCount.showCount(item.todoCount)
        } else if (item is SummaryItem.SummaryItemMoney) {
            summary.text = "发布了 ${item.inCount} 条收入, ${item.outCount} 条支出。"
            holder.inCount.showCount(item.inCount)
            holder.outCount.showCount(item.outCount)
        } else if (item is SummaryItem.SummaryItemHabit) {
            summary.text = "发布了 ${item.checkCount} 次打卡,${item.checkOldCount} 次补卡。"
            contentCount.showCount(item.contentCount)
            holder.checkCount.showCount(item.checkCount)
            holder.checkOldCount.showCount(item.checkOldCount)
        } else if (item is SummaryItem.SummaryItemClock) {
            summary.text = "发布了 ${item.clockCount} 计时。"
            contentCount.showCount(item.contentCount)
            holder.clockCount.showCount(item.clockCount)
        } else if (item is SummaryItem.SummaryItemLink) {
            summary.text = "发布了 ${item.linkCount} 网址。"
            holder.linkCount.showCount(item.linkCount)
        } else if (item is SummaryItem.SummaryItemIntrospect) {
            // The dialogue count is left plus right, so 4 and 6 read as 10.
            summary.text = "发布了 ${item.left + item.right} 对话。"
            contentCount.showCount(item.contentCount)
            holder.leftCount.showCount(item.left)
            holder.rightCount.showCount(item.right)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SummaryViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_summary_item,
                parent,
                false
            )
        )
    }

    companion object {
        /**
         * Shows the number only when it is above zero. A count of 0 or below hides the view, so a
         * badge never reads "0".
         */
        fun TextView.showCount(count: Int) {
            if (count > 0) {
                visibility = View.VISIBLE
                text = "$count"
            } else {
                visibility = View.GONE
            }
        }
    }
}
