/*
 * Holds a week row's views: seven day labels, a week-number title and the event strip. dayViews is
 * filled Monday through Sunday, and CountDownAdapter relies on that order when it adds each list
 * index as days to the row's start date.
 */
package app.countdown.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.date.CustomCountDownCalendarWeekView

class WeekViewHolder internal constructor(v: View) : RecyclerView.ViewHolder(v) {

    val dayViews = ArrayList<TextView>()

    val monthTitle: TextView = v.findViewById(R.id.tv_month)

    val weekView: CustomCountDownCalendarWeekView = v.findViewById(R.id.week_view)

    init {
        dayViews += v.findViewById<TextView>(R.id.monday)
        dayViews += v.findViewById<TextView>(R.id.tuesday)
        dayViews += v.findViewById<TextView>(R.id.wednesday)
        dayViews += v.findViewById<TextView>(R.id.thursday)
        dayViews += v.findViewById<TextView>(R.id.friday)
        dayViews += v.findViewById<TextView>(R.id.saturday)
        dayViews += v.findViewById<TextView>(R.id.sunday)
    }
}
