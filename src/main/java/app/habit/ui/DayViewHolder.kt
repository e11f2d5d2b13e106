/*
 * Holds one calendar day cell's views: the day-number text and the colored circle that
 * DreamCalendarAdapter fills.
 */
package app.habit.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomColorView2

class DayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val dayText: TextView = view.findViewById(R.id.text)
    val colorView: CustomColorView2 = view.findViewById(R.id.day_color)
}
