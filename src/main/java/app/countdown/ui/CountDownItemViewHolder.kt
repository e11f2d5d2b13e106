/*
 * Looks up the views of one countdown row once per inflated view: the title, day count, image,
 * color swatch and week strip. CountDownAdapter then rewrites them on every bind.
 */
package app.countdown.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.date.CustomCountDownCalendarWeekView
import nian.so.view.component.CustomColorView2

class CountDownItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val root: View = itemView.findViewById(R.id.root)
    val titleView: TextView = itemView.findViewById(R.id.title)
    val daysView: TextView = itemView.findViewById(R.id.tv_days)

    val imageView: ImageView = itemView.findViewById(R.id.earthquakeImageView)
    val weekView: CustomCountDownCalendarWeekView = itemView.findViewById(R.id.week_view)
    val colorView: CustomColorView2 = itemView.findViewById(R.id.color_view)
}
