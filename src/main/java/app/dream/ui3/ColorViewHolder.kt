/*
 * Holds one colour swatch of a RecyclerView and looks up its CustomColorView2 once, when the
 * holder is created.
 */
package app.dream.ui3

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomColorView2

class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val colorView: CustomColorView2 = itemView.findViewById(R.id.custom_color_card_value)
}
