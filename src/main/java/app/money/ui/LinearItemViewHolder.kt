/*
 * Keeps a row's title and its NianLinearLayout container, looked up once at construction so the
 * adapter can bind them directly.
 */
package app.money.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.NianLinearLayout

class LinearItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleText: TextView = itemView.findViewById<TextView>(R.id.tag_title)
    val container: NianLinearLayout = itemView.findViewById<NianLinearLayout>(R.id.divider)
}
