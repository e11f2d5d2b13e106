/*
 * Holds one step row's image, title, radio button and divider views, found once when the holder is
 * built so binding code can reuse them.
 */
package app.dream.ui3

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class StepItemViewHolder(
    view: View
): RecyclerView.ViewHolder(view) {
    val icon = itemView.findViewById<ImageView>(R.id.item_step_image)
    val title = itemView.findViewById<TextView>(R.id.item_step_title)
    val radio = itemView.findViewById<RadioButton>(R.id.item_step_radio)
    val divider = itemView.findViewById<View>(R.id.item_step_divider)
}
