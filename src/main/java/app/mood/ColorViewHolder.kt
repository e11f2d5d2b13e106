/*
 * Holds the views of one mood row, looked up once when the holder is created; each !! makes
 * construction throw if the inflated layout lacks any of the seven ids.
 */
package app.mood

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomColorView2

class ColorViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val titleText = itemView.findViewById<TextView>(R.id.title)!!

    val contentText = itemView.findViewById<TextView>(R.id.subtitle)!!
    val timeText = itemView.findViewById<TextView>(R.id.date)!!
    val moodIcon = itemView.findViewById<ImageView>(R.id.icon)!!
    val colorView = itemView.findViewById<CustomColorView2>(R.id.colorView)!!
    val dividerView = itemView.findViewById<View>(R.id.divider)!!
    val clickArea = itemView.findViewById<View>(R.id.footerImageView)!!
}
