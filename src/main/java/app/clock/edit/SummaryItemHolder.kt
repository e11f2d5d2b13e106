/*
 * Looks up every view of one summary list row once, when the holder is built, so binding code can
 * reuse them without repeated findViewById calls. Its state text reuses the id
 * item_clock_time_page_item_state that ClockStepHolder also binds, so both row layouts carry a
 * view with that id.
 */
package app.clock.edit

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomColorView2

class SummaryItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val timeText: TextView = view.findViewById(R.id.clock_summary_item_clock_time1)
    val nameText: TextView = view.findViewById(R.id.clock_summary_item_clock_name)
    val countText: TextView = view.findViewById(R.id.clock_summary_item_clock_count)
    val startText: TextView = view.findViewById(R.id.clock_summary_item_clock_s)
    val endText: TextView = view.findViewById(R.id.clock_summary_item_clock_e)
    val statusText: TextView = view.findViewById(R.id.item_clock_time_page_item_state)
    val leftColorView: CustomColorView2 = view.findViewById(R.id.clock_summary_item_color1)
    val rightColorView: CustomColorView2 = view.findViewById(R.id.clock_summary_item_color2)
    val divider: View = view.findViewById(R.id.clock_summary_item_bottom_line)
    val indicatorView: View = view.findViewById(R.id.clock_summary_item_indicator)
}
