/*
 * Caches the title and root layout of a tag cell, looked up once per holder so a list adapter can
 * rebind them.
 */
package app.reviews.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.NianLinearLayout

class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val title: TextView = view.findViewById(R.id.text_title)
    val layout: NianLinearLayout = view.findViewById(R.id.root_layout)

}
