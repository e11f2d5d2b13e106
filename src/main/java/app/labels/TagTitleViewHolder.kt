package app.labels

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/** A tag row of a page's tag list: its name and the area that takes the click. */
class TagTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.title)
    val clickView: View = view.findViewById(R.id.tagLayout)
}
