/*
 * Holds one chart row's views, looked up once by id: a title, an icon, a divider and a nested
 * RecyclerView for content.
 */
package app.habit.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class ChartItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.title)
    val recyclerView: RecyclerView = itemView.findViewById(R.id.content)
    val iconView: ImageView = itemView.findViewById(R.id.icon)
    val divider: View = itemView.findViewById(R.id.divider)
}
