/*
 * Caches the title text and root layout of a category row, looked up once per holder so binding
 * code can reuse them.
 */
package app.reviews.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.NianLinearLayout

class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val title: TextView = view.findViewById(R.id.text_title)
    val layout: NianLinearLayout = view.findViewById(R.id.root_layout)

}
