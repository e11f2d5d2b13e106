/*
 * Caches one RecyclerView row's views by id when the holder is built, so binding code can set
 * texts, dividers and markers without repeated lookups. The init block also fills tagViews, first
 * through three CommonHelpers.addViews calls and then one direct findViewById, so the list follows
 * that call order.
 */
package app.clock.edit

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.CommonHelpers
import nian.so.R

class ClockStepHolder(view: View) : RecyclerView.ViewHolder(view) {
    val dateText: TextView = view.findViewById(R.id.item_clock_time_page_item_date)
    val timeText: TextView = view.findViewById(R.id.chart_tag)
    val durationText: TextView = view.findViewById(R.id.item_clock_time_page_item_diff)
    val infoText: TextView = view.findViewById(R.id.item_clock_time_page_item_info)
    val tagText: TextView = view.findViewById(R.id.clockTag)
    val leftDivider: View = view.findViewById(R.id.item_clock_time_page_item_divider_left)
    val rightDivider: View = view.findViewById(R.id.item_clock_time_page_item_divider_right)
    val stateText: TextView = view.findViewById(R.id.item_clock_time_page_item_state)
    val titleText: TextView = view.findViewById(R.id.item_clock_area_day_job_title)
    val subtitleText: TextView = view.findViewById(R.id.item_clock_area_day_job_subtitle)
    val topLine: View = view.findViewById(R.id.gridLogsContainer)
    val bottomLine: View = view.findViewById(R.id.bottomDivider)
    val markerView: View = view.findViewById(R.id.tagContainer)
    val footerView: View = view.findViewById(R.id.footer)
    /**
     * Elements are nullable because findViewById returns null when the id is absent from the
     * inflated layout, and such a null is stored as it is.
     */
    val tagViews = ArrayList<TextView?>()

    init {
        val headerView: View = view.findViewById(R.id.clockLayout)
        CommonHelpers.addViews(view, R.id.inputContent, tagViews, R.id.openButton, R.id.openSearch)
        CommonHelpers.addViews(view, R.id.clockStepHolder_6c9, tagViews, R.id.clockStepHolder_6ca, R.id.clockStepHolder_6cb)
        CommonHelpers.addViews(view, R.id.clockStepHolder_6cc, tagViews, R.id.clockStepHolder_6cd, R.id.clockStepHolder_6ce)
        // Appended after all the entries that the CommonHelpers.addViews calls add, so it is
        // always the last element.
        tagViews.add(view.findViewById(R.id.searchButton))
    }
}
