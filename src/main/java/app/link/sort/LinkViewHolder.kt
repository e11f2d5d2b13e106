/*
 * Holds one link row's views. Each is looked up by id once, when the holder is created, so binding
 * can set the title, URL, text, time and icon without repeated lookups.
 */
package app.link.sort

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class LinkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.tv_title)
    val urlView: TextView = view.findViewById(R.id.tv_url)
    val contentView: TextView = view.findViewById(R.id.et_content)
    val timeView: TextView = view.findViewById(R.id.tv_localtime)
    val iconView: ImageView = view.findViewById(R.id.iv_icon)

    val contentArea: View = view.findViewById(R.id.content_area)
    val moreButton: View = view.findViewById(R.id.more)
}
