/*
 * Milestone holder that adds a second text view for a count.
 */
package app.habit.ui

import android.view.View
import android.widget.TextView
import nian.so.R

class ProgressTitleViewHolder(view: View) : MileStoneViewHolder(view) {
    val countText = view.findViewById<TextView>(R.id.text2)
}
