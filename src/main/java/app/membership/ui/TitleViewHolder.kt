/*
 * Keeps the tag name view of an item_membership_title row for title rows.
 */
package app.membership.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView = itemView.findViewById<TextView>(R.id.tagNameView)
}
