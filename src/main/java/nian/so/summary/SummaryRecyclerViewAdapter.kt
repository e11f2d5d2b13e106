/*
 * Binds a list of SummaryItem records into RecyclerView rows, one row per item, each showing a
 * dream's image and name plus a summary line and count chips chosen by the item's subtype.
 * onCreateViewHolder inflates the row and wraps it in a SummaryViewHolder. onBindViewHolder first
 * hides every chip, then shows only the chips that subtype fills, and loadChip decides each chip's
 * visibility from its count. Row ids come from the dream id.
 */
package nian.so.summary

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nian.so.base.gone
import nian.so.helper.loadImage
import nian.so.model.SummaryItem

import sa.nian.so.R

class SummaryRecyclerViewAdapter(val context: Context?, val list: List<SummaryItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Stable ids come from getItemId, so each dream id should appear only once in list;
        // duplicates would give two rows the same id.
        this.setHasStableIds(true)
    }

    private var totalStepCount = 0

    private fun getValueAt(position: Int): SummaryItem {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return getValueAt(position).dream.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_summary_week, parent, false)
        return SummaryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only SummaryViewHolder instances.
        holder as SummaryViewHolder
        val item = getValueAt(position)
        holder.dreamImage.loadImage(item.dream.image)
        holder.dreamName.text = if (item.dream.lock) "${item.dream.name} [已归档]" else item.dream.name
        holder.allChips.forEach {
            it.gone()
        }
        when (item) {
            is SummaryItem.SummaryItemNormal -> {
                holder.dreamSub.text = "发布了 ${item.stepCount} 进展"
                loadChip(item.contentCount, holder.contentCount)
                loadChip(item.imageCount, holder.imageCount)
                loadChip(item.audioCount, holder.audioCount)
                loadChip(item.videoCount, holder.videoCount)
            }
            is SummaryItem.SummaryItemTodo -> {
                holder.dreamSub.text = "发布了 ${(item.doneCount + item.todoCount)} 项待办,完成了其中的 ${item.doneCount} 项。"
                loadChip(item.doneCount, holder.doneCount)
                loadChip(item.todoCount, holder.todoCount)
            }
            is SummaryItem.SummaryItemMoney -> {
                holder.dreamSub.text = "发布了 ${item.inCount} 条收入, ${item.outCount} 条支出。"
                loadChip(item.inCount, holder.moneyInCount)
                loadChip(item.outCount, holder.moneyOutCount)
            }
            is SummaryItem.SummaryItemHabit -> {
                holder.dreamSub.text = "发布了 ${item.checkCount} 次打卡," +
                        "${item.checkOldCount} 次补卡。"
                loadChip(item.checkCount, holder.checkCount)
                loadChip(item.checkOldCount, holder.checkOldCount)
            }
            is SummaryItem.SummaryItemClock -> {
                holder.dreamSub.text = "发布了 ${item.clockCount} 计时。"
                loadChip(item.clockCount, holder.clockCount)
            }
            else -> {}
        }
    }

    /**
     * A count of zero or less hides the chip entirely, while 7 shows it with the text "7".
     */
    private fun loadChip(count: Int, view: TextView) {
        if (count > 0) {
            view.visibility = View.VISIBLE
            view.text = "$count"
        } else {
            view.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = list.size

    fun notifyTotalStepCount(stepCount: Int) {
        totalStepCount = stepCount
    }
}
