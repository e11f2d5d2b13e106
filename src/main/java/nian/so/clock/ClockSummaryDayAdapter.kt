/*
 * Shows summary rows of two kinds. Type 0 rows show a dream's time, its count and its share of all
 * dreams' time. Type 1 rows show a tag's time and its share of the dream's time. Assigning a new
 * collection redraws the whole list.
 */
package nian.so.clock

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import kotlin.properties.Delegates
import nian.so.base.gone
import nian.so.base.visible
import nian.so.helper.timeToStopwatch
import sa.nian.so.R

class ClockSummaryDayAdapter(context: Context) :
    RecyclerView.Adapter<ViewHolderClockSummary>() {

    /**
     * The observer runs on every assignment, even of an equal list, but changing a list's contents
     * in place does not trigger it.
     */
    internal var collection: List<ClockSummaryItemShow> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    internal var clickListener: (Long) -> Unit = {}

    init {
        setHasStableIds(true)
    }

    private fun getValueAt(position: Int): ClockSummaryItemShow {
        return collection[position]
    }

    /**
     * RecyclerView expects these stable ids to be unique per row.
     */
    override fun getItemId(position: Int) = getValueAt(position).dreamId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderClockSummary {
        return ViewHolderClockSummary(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_clock_summary_day, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolderClockSummary, position: Int) {
        val item = getValueAt(position)
        // The counts are read from the store on every bind and looked up by the row's dreamId.
        val dreamsCount = ClockFilterScopeStore.queryDreamsCount()
        if (item.type == 0) {
            holder.dreamLayout.visible()
            holder.stepLayout.gone()
            holder.dreamName.text = item.dreamName + ' ' + '(' + dreamsCount[item.dreamId] + ')'
            holder.totalDiff.text = timeToStopwatch(item.dreamTime)
            // Multiplying by 100.0 forces floating-point division; for example, 1800 of 7200 gives
            // 25.0 and shows "25%". dreamsTotalTime must be nonzero, because NaN makes roundToInt
            // throw.
            holder.percent.text =
                (item.dreamTime * 100.0 / item.dreamsTotalTime).roundToInt().toString() + "%"
            holder.icon.setColor(item.dreamColor)
        } else if (item.type == 1) {
            holder.dreamLayout.gone()
            holder.stepLayout.visible()
            // A blank tag is shown with a fixed label in place of the tag name.
            if (item.tag.isBlank()) {
                holder.stepTag.text = "无标签合计" + ' ' + '(' + item.tagCount + ')'
            } else {
                holder.stepTag.text = item.tag + ' ' + '(' + item.tagCount + ')'
            }
            holder.stepTime.text = timeToStopwatch(item.tagTime)
            // Same rounding as above, against the dream's time; for example, 600 of 2400 shows
            // "25%".
            holder.stepPercent.text =
                (item.tagTime * 100.0 / item.dreamTime).roundToInt().toString() + "%"
        }
    }

    override fun getItemCount() = collection.size
}
