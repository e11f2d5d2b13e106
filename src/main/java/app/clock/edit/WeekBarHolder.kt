/*
 * Holds the weekday label and ten-minute bar view for one row, both looked up once when the holder
 * is created.
 */
package app.clock.edit

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.calendar.CustomMin10BarView

class WeekBarHolder(view: View) : RecyclerView.ViewHolder(view) {
    val label: TextView = view.findViewById(R.id.nx_quickheat_item_weekday)
    val barView: CustomMin10BarView = view.findViewById(R.id.nx_quickheat_item_bar)
}
