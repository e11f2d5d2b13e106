/*
 * Keeps the title, delete icon and more icon views of one item_introspect_step row, found once
 * when the holder is built.
 */
package app.dashboard

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class IntrospectStepViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val titleView: TextView = view.findViewById(R.id.title)
    val iconView: View = view.findViewById(R.id.iv_delete)
    val moreView: View = view.findViewById(R.id.iv_more)
}
