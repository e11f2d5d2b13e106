/*
 * Holds the views of one list row, looked up once by id when the holder is created, so binding
 * code can set the title, subtitle, three labels and three dividers without repeated lookups. The
 * inflated layout must contain every id, because a missing one makes construction throw.
 */
package app.money.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val rootView: View = itemView.findViewById(R.id.id_item_root)
    val titleView: TextView = itemView.findViewById(R.id.id_item_title)
    val subtitleView: TextView = itemView.findViewById(R.id.id_item_content)
    val primaryLabel: TextView = itemView.findViewById(R.id.id_item_primary_label)
    val secondaryLabel: TextView = itemView.findViewById(R.id.id_item_secondary_label)
    val tertiaryLabel: TextView = itemView.findViewById(R.id.id_item_tertiary_label)
    val leftDivider: View = itemView.findViewById(R.id.id_item_left_div)
    val rightDivider: View = itemView.findViewById(R.id.id_item_right_div)
    val bottomDivider: View = itemView.findViewById(R.id.id_item_bottom_div)
}
