/*
 * Holds the title, icon and container views of one list row, looked up once when the holder is
 * built so binding can reuse them.
 */
package app.money.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.NianLinearLayout

class IconItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleText: TextView = itemView.findViewById<TextView>(R.id.tag_title)
    val iconView: ImageView = itemView.findViewById<ImageView>(R.id.anchor)
    val container: NianLinearLayout = itemView.findViewById<NianLinearLayout>(R.id.divider)
}
