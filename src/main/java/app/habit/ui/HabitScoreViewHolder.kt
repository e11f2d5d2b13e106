/*
 * Holds a score row's bar and date label, looked up once when the holder is created.
 */
package app.habit.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.habit.HabitScoreBar

internal class HabitScoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val scoreBar: HabitScoreBar = itemView.findViewById(R.id.scoreBar)
    val dateText: TextView = itemView.findViewById(R.id.day)
}
