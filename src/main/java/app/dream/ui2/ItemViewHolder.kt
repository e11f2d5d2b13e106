/*
 * Holds one row's label, progress text, marker and line views, found once per holder so binding
 * code can reuse them.
 */
package app.dream.ui2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.label)
    val percentView: TextView = view.findViewById(R.id.progress)
    val markerView: View = view.findViewById(R.id.marker)
    val lineView: View = view.findViewById(R.id.line)
}
