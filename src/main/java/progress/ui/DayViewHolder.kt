/*
 * Holds a day cell's number label and color circle view, both found once when the holder is built.
 */
package progress.ui

import android.view.View
import android.widget.TextView
import nian.so.R
import nian.so.view.component.CustomColorView2
import androidx.recyclerview.widget.RecyclerView

class DayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val dayText: TextView = view.findViewById(R.id.dayText)
    val colorView: CustomColorView2 = view.findViewById(R.id.colorView)
}
