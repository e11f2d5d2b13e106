/*
 * Binds clock summary rows, with the list held by ItemListObserver so that assigning items redraws
 * everything. Type 0 rows are dream headers that show the name with its count from the store, the
 * dream's time and its share of the total time. Type 1 rows are tag rows that show the tag's time,
 * its share of the dream's time and a clickable indicator. Rows of any other type bind nothing.
 */
package app.clock.edit

import nian.so.base.visible
import nian.so.base.gone

import nian.so.R
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.actions.ClickHandlerAdapter
import app.carton.ui.DispatchClickListener
import app.core.CommonHelpers
import nian.so.base.invisible
import nian.so.clock.ClockFilterScopeStore
import nian.so.clock.ClockSummaryItemShow
import nian.so.helper.timeToStopwatch

class SummaryAdapter(val owner: ClickHandlerAdapter) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val itemsDelegate = ItemListObserver(this)
    var items by itemsDelegate

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].dreamId
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SummaryItemHolder)
        val item = items[position]
        val dreamIdMap = ClockFilterScopeStore.queryDreamsCount()
        val multiColor = ClockFilterScopeStore.queryShowsOfDream().size
        if (item.type == 0) {
            holder.divider.visible()
            holder.indicatorView.gone()

            holder.timeText.text = "${item.dreamName} (${dreamIdMap[item.dreamId]})"
            holder.nameText.text = timeToStopwatch(item.dreamTime)

            holder.countText.text = if (item.dreamsTotalTime != 0L) {
                "${Math.round(item.dreamTime * 1000.0 / item.dreamsTotalTime) / 10.0}%"
            } else {
                "0%"
            }

            holder.leftColorView.setColor(item.dreamColor)
        } else if (item.type == 1) {
            holder.divider.gone()
            holder.indicatorView.visible()
            // The listener is set again on each bind, since holders are reused across items.
            holder.indicatorView.setOnClickListener(
                DispatchClickListener(
                    this,
                    item,
                    5
                )
            )

            holder.startText.text = if (item.tag.isBlank()) {
                "无标签合计 (${item.tagCount})"
            } else {
                "${item.tag} (${item.tagCount})"
            }

            holder.endText.text = timeToStopwatch(item.tagTime)

            holder.statusText.text = if (item.dreamTime != 0L) {
                "${Math.round(item.tagTime * 1000.0 / item.dreamTime) / 10.0}%"
            } else {
                "0%"
            }

            val rightColorView = holder.rightColorView
            // The colour dot shows only when queryShowsOfDream returns exactly one entry;
            // invisible keeps its space in the row.
            if (multiColor == 1) {
                rightColorView.visible()
                rightColorView.showCircle()
                rightColorView.setColor(item.dreamColor)
            } else {
                rightColorView.invisible()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SummaryItemHolder(
            CommonHelpers.inflateView(parent, R.layout.item_clock_summary_2, parent, false, "inflate(...)")
        )
    }

}
