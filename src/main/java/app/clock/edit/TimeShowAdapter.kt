/*
 * Shows ClockTimeShowItem rows as milestone progress bars with a label and forwards row clicks to
 * clickHandler. The item's type doubles as the view type and selects the label: 0 a day, 1 a
 * month, 2 a year, 3 a total. Every type uses the same layout and holder, with the colors given to
 * the constructor. Ids are stable and taken from each item's id.
 */
package app.clock.edit

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.CommonHelpers
import nian.so.R
import nian.so.clock.ClockTimeShowItem
import nian.so.helper.dfMM_DD
import nian.so.helper.dfYYYY_MM
import nian.so.helper.timeToStopwatchHHMMSS

internal class TimeShowAdapter(
    context: Context,
    private val clickHandler: (ClockTimeShowItem) -> Unit,
    val progressColor: Int,
    val trackColor: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Callers fill this list directly; RecyclerView sees changes only after a notify call.
     */
    val items = ArrayList<ClockTimeShowItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // One layout serves all view types, so every holder is a MileStoneViewHolder and the casts
        // in onBindViewHolder hold.
        val view = CommonHelpers.inflateViewChecked(parent, "parent", R.layout.clock_milestone_item, parent, false)
        return MileStoneViewHolder(view)
    }

    init {
        // Stable ids need each item id to be unique within items.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].id.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The listener is replaced on each bind, so a recycled row reports the item now bound to
        // it.
        holder.itemView.setOnClickListener { clickHandler(item) }

        val itemViewType = getItemViewType(position)
        val track = trackColor
        val progress = progressColor
        // Types outside 0 to 3 get only the click listener.
        when (itemViewType) {
            1 -> {
                val viewHolder = holder as MileStoneViewHolder
                // toInt drops any fraction, so a percent of 42.9 draws as 42.
                val percent = item.percent.toInt()
                viewHolder.progressBar.setProgress(percent, track, progress, true)
                viewHolder.label.text = "${item.yearMonth.format(dfYYYY_MM)}  /  ${timeToStopwatchHHMMSS(item.count)}"
            }
            2 -> {
                val viewHolder = holder as MileStoneViewHolder
                val percent = item.percent.toInt()
                viewHolder.progressBar.setProgress(percent, track, progress, true)
                viewHolder.label.text = "${item.year} 年  /  ${timeToStopwatchHHMMSS(item.count)}"
            }
            3 -> {
                val viewHolder = holder as MileStoneViewHolder
                // The total row always draws a full bar, whatever item.percent holds.
                val percent = 100
                viewHolder.progressBar.setProgress(percent, track, progress, true)
                viewHolder.label.text = "总计 /  ${timeToStopwatchHHMMSS(item.count)}"
            }
            0 -> {
                val viewHolder = holder as MileStoneViewHolder
                val percent = item.percent.toInt()
                viewHolder.progressBar.setProgress(percent, track, progress, true)
                viewHolder.label.text = "${item.day.format(dfMM_DD)}  /  ${timeToStopwatchHHMMSS(item.count)}"
            }
        }
    }
}
