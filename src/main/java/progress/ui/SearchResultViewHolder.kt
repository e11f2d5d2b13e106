/*
 * Caches the four views of a search result row. ProgressSearchAdapter casts every holder to this
 * type and fills the name, date, content and tap area.
 */
package progress.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class SearchResultViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    val titleView: TextView = v.findViewById<TextView>(R.id.name)
    val dreamNameView: TextView = v.findViewById<TextView>(R.id.parent_dream)
    val contentView: TextView = v.findViewById<TextView>(R.id.content)
    val clickArea: View = v.findViewById<View>(R.id.left_area)
}
