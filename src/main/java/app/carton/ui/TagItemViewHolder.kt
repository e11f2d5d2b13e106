/*
 * Looks up the name, count and root views of one tag row once, when the holder is created.
 */
package app.carton.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.NianLinearLayout

class TagItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameView: TextView = view.findViewById(R.id.tv_name)
    val countView: TextView = view.findViewById(R.id.tv_count)
    val rootLayout: NianLinearLayout = view.findViewById(R.id.root_layout)
}
