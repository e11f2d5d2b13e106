/*
 * Shows MoodStatsFragment data in one of two layouts. The layout is chosen by the viewType given
 * to the constructor, not the one RecyclerView passes in, so one adapter instance only ever shows
 * one kind of item. Mode 0 lists day entries as small charts. Any other value shows one card per
 * month of the fragment's year. Every month card shares the same dayBuckets and reads its own
 * slice through an offset counted from startDay.
 */
package app.mood

import nian.so.R
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.CommonHelpers
import app.habit.ui.MenuClickListener
import app.money.ui.DispatchClickListener
import nian.so.helper.dfMM
import org.threeten.bp.temporal.ChronoUnit

class MoodPeriodAdapter(
    val fragment: MoodStatsFragment,
    private val viewType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // Day rows use ColorRecordItem.moodId as their id. Month cards use their position.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = when (viewType) {
        0 -> fragment.dayEntries.size
        else -> fragment.monthCount
    }

    /**
     * In list mode each entry is cast to ColorRecordItem, so dayEntries must hold only that type.
     */
    override fun getItemId(position: Int): Long = when (viewType) {
        0 -> (fragment.dayEntries[position] as ColorRecordItem).moodId
        else -> position.toLong()
    }

    /**
     * The viewType parameter is ignored; this.viewType picks the layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (this.viewType) {
        0 -> ListViewHolder(
            CommonHelpers.inflateView(parent, R.layout.view_list_fragment_mood_analytics, parent, false, "inflate(...)")
        )
        else -> MonthViewHolder(
            CommonHelpers.inflateView(parent, R.layout.view_calendar_fragment_mood_analytics, parent, false, "inflate(...)")
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val h = holder as ListViewHolder
                val item = fragment.dayEntries[position] as ColorRecordItem
                // The chart highlights the entry's mood level and paints it with the entry's color
                // index.
                val currentIndex = item.moodLevel
                h.chart.selectedIndex = currentIndex
                h.chart.selectedColor = item.colorIndex
                h.chart.invalidate()
                h.container.setOnClickListener(DispatchClickListener(this, item, 1))
            }
            else -> {
                val h = holder as MonthViewHolder
                // Position 0 is January, so position + 1 gives the month number.
                val month = fragment.year.atMonth(position + 1)
                val daysInMonth = month.lengthOfMonth()
                val firstDay = month.atDay(1)
                // This is the index of the month's first day in dayBuckets. For example, with
                // startDay on Jan 1 of 2023, March 1 gives 59, and the chart reads 31 days from
                // there.
                val offset = ChronoUnit.DAYS.between(fragment.startDay, firstDay)
                val title = month.format(dfMM)

                h.title.text = title
                h.chart.gradients = fragment.dayBuckets
                h.chart.offset = offset
                h.chart.daysInMonth = daysInMonth
                h.chart.invalidate()
                h.container.setOnClickListener(MenuClickListener(0))
            }
        }
    }
}
