/*
 * For each inflated tag row, looks up the name text and the select, menu and remove views once.
 * DreamListAdapter later fills these in and attaches listeners to them.
 */
package app.action

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	val tagName: TextView = itemView.findViewById(R.id.tagName)
	val tagSelectView: View = itemView.findViewById(R.id.tagSelect)
	val tagMenuView: View = itemView.findViewById(R.id.tagMenu)
	val tagRemoveView: View = itemView.findViewById(R.id.removeTag)
}
