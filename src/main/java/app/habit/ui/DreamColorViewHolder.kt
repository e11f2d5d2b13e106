/*
 * Holds the mini color cell that CalendarAdapter binds in mode 0, found once by the id R.id.color.
 */
package app.habit.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomColorView2

class DreamColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val colorView: CustomColorView2 = view.findViewById(R.id.color)
}
