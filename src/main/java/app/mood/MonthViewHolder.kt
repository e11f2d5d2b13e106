/*
 * Holds the title, month chart and clickable container of one month card, which MoodPeriodAdapter
 * binds in its month mode.
 */
package app.mood

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.mood.CustomViewMoodAnalyticsMonthView

class MonthViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title = view.findViewById<TextView>(R.id.title)
    val chart = view.findViewById<CustomViewMoodAnalyticsMonthView>(R.id.chart)
    val container = view.findViewById<View>(R.id.item_container)
}
