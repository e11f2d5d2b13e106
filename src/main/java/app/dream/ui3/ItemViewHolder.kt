/*
 * Holds a RecyclerView row view and looks up its title, date, time, count, icon and divider
 * children once, at construction, so binding code can reuse them.
 */
package app.dream.ui3

import nian.so.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.title)
    val dateView: TextView = view.findViewById(R.id.date)
    val timeView: TextView = view.findViewById(R.id.time)
    val countView: TextView = view.findViewById(R.id.count)
    val iconView: ImageView = view.findViewById(R.id.tvIcon)
    /**
     * Each lookup is typed non-null, so a layout lacking one of these ids fails as soon as the
     * holder is created.
     */
    val divider: View = view.findViewById(R.id.view4)
}
