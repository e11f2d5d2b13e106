/*
 * Holds a tag statistics row: the name, the total and twelve month cells with their counts, each
 * found once when the holder is created.
 */
package app.dream.ui2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/** A row of the tag statistics: the tag, its yearly total and one cell per month. */
class TagStatsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.tag_stats_name)
    val total: TextView = view.findViewById(R.id.tag_stats_total)
    /**
     * Index i holds the view with id tag_stats_month(i+1), so month 1 sits at index 0.
     */
    val layouts: List<View> = MONTH_CELLS.map { view.findViewById<View>(it) }
    /**
     * Kept in the same order as layouts, so layouts[i] and countTexts[i] belong to one month.
     */
    val countTexts: List<View> = MONTH_COUNTS.map { view.findViewById<View>(it) }

    /**
     * The id lists are shared by every holder. Both must keep twelve entries in matching order.
     */
    companion object {
        private val MONTH_CELLS = listOf(
            R.id.tag_stats_month1, R.id.tag_stats_month2, R.id.tag_stats_month3, R.id.tag_stats_month4,
            R.id.tag_stats_month5, R.id.tag_stats_month6, R.id.tag_stats_month7, R.id.tag_stats_month8,
            R.id.tag_stats_month9, R.id.tag_stats_month10, R.id.tag_stats_month11, R.id.tag_stats_month12
        )
        private val MONTH_COUNTS = listOf(
            R.id.tag_stats_count1, R.id.tag_stats_count2, R.id.tag_stats_count3, R.id.tag_stats_count4,
            R.id.tag_stats_count5, R.id.tag_stats_count6, R.id.tag_stats_count7, R.id.tag_stats_count8,
            R.id.tag_stats_count9, R.id.tag_stats_count10, R.id.tag_stats_count11, R.id.tag_stats_count12
        )
    }
}
