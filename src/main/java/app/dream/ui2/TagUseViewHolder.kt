package app.dream.ui2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/** A row of the tag usage list: the tag and how many steps use it. */
class TagUseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.tag_use_name)
    val count: TextView = view.findViewById(R.id.tag_use_count)
    val clickView: View = view.findViewById(R.id.tag_use_clickView)
}
