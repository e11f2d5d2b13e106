/*
 * Holds the month-label text of a calendar row that DreamCalendarAdapter fills.
 */
package app.habit.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class MonthViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val monthText: TextView = view.findViewById(R.id.text)
}
