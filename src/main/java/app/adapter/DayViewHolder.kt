/*
 * Holds the day-of-month label, day bar and clickable container of one inflated day item, each
 * looked up once when the holder is created.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.calendar.CustomDayBarView

class DayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dayText: TextView = itemView.findViewById(R.id.day_of_month)
        val dayBar: CustomDayBarView = itemView.findViewById(R.id.day_bar)
        val container: View = itemView.findViewById(R.id.container)
    }
