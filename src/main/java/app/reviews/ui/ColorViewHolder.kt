/*
 * Caches the name text and color preview of a color row, found once per holder so an adapter can
 * rebind them cheaply.
 */
package app.reviews.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.CustomColorView2

class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val title: TextView = view.findViewById(R.id.category_name)
    val colorView: CustomColorView2 = view.findViewById(R.id.color_preview)

}
