/*
 * Holds one recycler row and looks up its icon, title and choice_lap views once, when it is
 * constructed, so that binding code reuses them instead of searching the view tree each time.
 */
package app.dream.ui3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

internal class ItemViewHolder2(view: View) : RecyclerView.ViewHolder(view) {

    val iconView: ImageView
    val titleView: TextView
    val dividerView: View

    init {
        iconView = view.findViewById<ImageView>(R.id.icon)
        titleView = view.findViewById<TextView>(R.id.title)
        dividerView = view.findViewById<View>(R.id.choice_lap)
    }
}
