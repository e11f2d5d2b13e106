/*
 * Holds the root, icon, title and footer views of one list row, each looked up by id once when the
 * holder is built.
 */
package app.dream.ui3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class IconTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootView: View = view
    val iconView: ImageView = view.findViewById(R.id.icon_image)
    val titleView: TextView = view.findViewById(R.id.title_text)
    val footerView: View = view.findViewById(R.id.foot_wrap)
}
