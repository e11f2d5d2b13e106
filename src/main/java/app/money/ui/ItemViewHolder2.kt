/*
 * Keeps a row's title, icon and divider views, found once when the holder is built so binding
 * needs no further lookups.
 */
package app.money.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class ItemViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleText: TextView = itemView.findViewById<TextView>(R.id.tag_title)
    val iconView: ImageView = itemView.findViewById<ImageView>(R.id.tag_icon)
    val divider: View = itemView.findViewById<View>(R.id.divider)
}
