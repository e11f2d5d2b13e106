/*
 * Holds one list row and finds its color view once, at holder creation.
 */
package app.habit.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomColorView2

class ColorViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    val colorView: CustomColorView2 = itemView.findViewById(R.id.color_view)
}
