/*
 * Binds mood-rate cards from MoodStatsFragment in one of three modes, fixed at construction. Mode
 * 0 shows one card per month of the fragment's year. Mode 1 shows one card per tag. Any other
 * value shows spanCount cards for the whole year. Every card turns a count array into five
 * percentage labels through bindRateText and into a rate chart. When a bucket is missing, a zero
 * array stands in, so binding never sees null.
 */
package app.mood

import nian.so.R
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.CommonHelpers
import app.habit.ui.MenuClickListener
import nian.so.helper.dfMM
import nian.so.helper.dfYYYY

class MoodRateAdapter(
    private val fragment: MoodStatsFragment,
    private val viewType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * In tag mode the count arrays carry a sixth slot holding the tag's total, so its zero array
     * is six long; the other modes use five slots, one per mood.
     */
    private val zeroCounts = when (viewType) {
        1 -> intArrayOf(0, 0, 0, 0, 0, 0)
        else -> intArrayOf(0, 0, 0, 0, 0)
    }

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = when (viewType) {
        0 -> fragment.monthCount
        1 -> fragment.calendarItems.size
        else -> fragment.spanCount
    }

    override fun getItemId(position: Int): Long = when (viewType) {
        0 -> position.toLong()
        // In tag mode, stable ids come from the tag's hashCode rather than from its position.
        1 -> fragment.calendarItems[position].hashCode().toLong()
        else -> position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (this.viewType) {
        0 -> MonthRateViewHolder(
            CommonHelpers.inflateView(parent, R.layout.view_rate_fragment_mood_analytics, parent, false, "inflate(...)")
        )
        1 -> MoodRateViewHolder(
            CommonHelpers.inflateView(parent, R.layout.view_aweek_rate_fragment_mood_analytics, parent, false, "inflate(...)")
        )
        else -> MonthRateViewHolder(
            CommonHelpers.inflateView(parent, R.layout.view_rate_fragment_mood_analytics, parent, false, "inflate(...)")
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val h = holder as MonthRateViewHolder
                val month = fragment.year.atMonth(position + 1)
                val title = month.format(dfMM)
                h.title.text = title
                // monthBuckets is keyed by the zero-based month position as a Long.
                val counts = fragment.monthBuckets[position.toLong()] ?: zeroCounts
                // The percentages share this denominator. For example, counts [2,0,1,1,0] give a
                // total of 4, so the first label shows 2 of 4.
                val total = counts.sum()
                val labelViews = listOf(h.labelFirst, h.labelSecond, h.labelThird, h.labelFourth, h.labelFifth)
                labelViews.forEachIndexed { index, view ->
                    fragment.bindRateText(view, counts[index], total, clockValues[index])
                }
                h.chart.setPercentages(counts)
                h.container.setOnClickListener(MenuClickListener(0))
            }
            1 -> {
                val h = holder as MoodRateViewHolder
                val tag = fragment.calendarItems[position]
                val counts = fragment.tagBuckets[tag] ?: zeroCounts
                // Slot 5 is the tag's stored total and appears only in the title, as in "work(7)".
                val total = counts[5]
                val monthText = tag + "(" + total + ")"
                h.monthText.text = monthText
                // copyOfRange(0, 5) takes slots 0 to 4 and drops the total, so the chart and the
                // percentages see only the five mood counts.
                val sliceCounts = counts.copyOfRange(0, 5)
                val total2 = sliceCounts.sum()
                val labelViews = listOf(h.moodText1, h.moodText2, h.moodText3, h.moodText4, h.moodText5)
                labelViews.forEachIndexed { index, view ->
                    fragment.bindRateText(view, counts[index], total2, clockValues[index])
                }
                h.rateView.setPercentages(sliceCounts)
                // In this mode the click listener goes on separatorView rather than on a
                // container.
                h.separatorView.setOnClickListener(MenuClickListener(0))
            }
            else -> {
                val h = holder as MonthRateViewHolder
                val title = fragment.year.format(dfYYYY)
                // Key 0 is read whatever the position, so every card in this mode binds the same
                // whole-year counts.
                val counts = fragment.yearBuckets[0] ?: zeroCounts
                val total = counts.sum()
                val labelViews = listOf(h.labelFirst, h.labelSecond, h.labelThird, h.labelFourth, h.labelFifth)
                labelViews.forEachIndexed { index, view ->
                    fragment.bindRateText(view, counts[index], total, clockValues[index])
                }
                h.title.text = title
                h.chart.setPercentages(counts)
                h.container.setOnClickListener(MenuClickListener(0))
            }
        }
    }
}
