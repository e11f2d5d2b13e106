/*
 * Holds the views of one rate card: a title, a rate chart, five text labels and a clickable
 * container.
 */
package app.mood

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.mood.CustomViewMoodAnalyticsMonthRateView

class MonthRateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title = view.findViewById<TextView>(R.id.title)
    val chart = view.findViewById<CustomViewMoodAnalyticsMonthRateView>(R.id.chart)
    /**
     * MoodRateAdapter fills these labels in order, so label_1 through label_5 get count slots 0 to
     * 4.
     */
    val labelFirst = view.findViewById<TextView>(R.id.label_1)
    val labelSecond = view.findViewById<TextView>(R.id.label_2)
    val labelThird = view.findViewById<TextView>(R.id.label_3)
    val labelFourth = view.findViewById<TextView>(R.id.label_4)
    val labelFifth = view.findViewById<TextView>(R.id.label_5)
    val container = view.findViewById<View>(R.id.item_container)
}
