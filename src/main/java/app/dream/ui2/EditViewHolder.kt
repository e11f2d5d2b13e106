/*
 * Finds a row's four child views by id once, at construction, so later code can use these fields
 * instead of searching the row again.
 */
package app.dream.ui2

import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class EditViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val contentView: TextView = view.findViewById(R.id.itemEdit)
    val timeView: TextView = view.findViewById(R.id.itemDate)
    val checkBox: View = view.findViewById(R.id.itemCheckBox)
    val deleteButton: View = view.findViewById(R.id.itemButton)
}
