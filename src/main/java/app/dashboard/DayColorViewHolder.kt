/*
 * Holds the day label, color swatch and drag handle views of one item_days row, looked up once
 * when the holder is built so each bind can reuse them.
 */
package app.dashboard

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomColorView2

class DayColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val dayText: TextView = view.findViewById(R.id.tv_day_1)
    val colorView: CustomColorView2 = view.findViewById(R.id.v_color)
    val dragHandle: View = view.findViewById(R.id.drag_handle)
}
