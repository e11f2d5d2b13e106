/*
 * Holds the views of one count row, a vertical progress bar plus title and count texts, looked up
 * once when the holder is built.
 */
package app.habit.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.money.VerticalProgressBar

class HabitCountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val progressBar: VerticalProgressBar = view.findViewById(R.id.hc_progress)
    val titleView: TextView = view.findViewById(R.id.global_title)
    val countView: TextView = view.findViewById(R.id.hc_count)
}
