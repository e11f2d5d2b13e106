/*
 * Caches the name, value, color swatch and divider views of one color row, so binding does not
 * search the layout again.
 */
package app.colorpick

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomColorView2

class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameView: TextView = view.findViewById(R.id.nameEdit)
    val valueView: TextView = view.findViewById(R.id.valueEdit)
    val colorView: CustomColorView2 = view.findViewById(R.id.colorView)
    val dividerView: View = view.findViewById(R.id.dividerView)
}
