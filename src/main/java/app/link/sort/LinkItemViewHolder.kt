/*
 * Holds one list row's title and link text views, looked up once when the holder is built so
 * binding needs no lookups.
 */
package app.link.sort

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class LinkItemViewHolder(v: View): RecyclerView.ViewHolder(v) {
    val titleView: TextView = itemView.findViewById<TextView>(R.id.title)
    val linkView: TextView = itemView.findViewById<TextView>(R.id.link)
}
