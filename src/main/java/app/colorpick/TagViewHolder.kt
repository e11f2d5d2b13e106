package app.colorpick

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.CustomColorView2

/**
 * One tag row of the tag colour list: name, colour dot, colour value and the tappable divider.
 */
class TagViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val titleText: TextView = view.findViewById(R.id.title)
    val colorView: CustomColorView2 = view.findViewById(R.id.color)
    val valueText: TextView = view.findViewById(R.id.value)
    val divider: View = view.findViewById(R.id.divider)
}
