/*
 * Caches the four child views of one colour grid cell, looking each up by id once when the holder
 * is created so that binding can reuse them.
 */
package app.colorpick

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.CustomColorView2

class ColorViewHolder2 : RecyclerView.ViewHolder {
    val nameView: TextView
    val hexView: TextView
    val colorView: CustomColorView2
    val divider: View

    constructor(view: View) : super(view) {
        nameView = view.findViewById<TextView>(R.id.name)
        hexView = view.findViewById<TextView>(R.id.hex)
        colorView = view.findViewById(R.id.color)
        divider = view.findViewById<View>(R.id.divider)
    }
}
