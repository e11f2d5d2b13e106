/*
 * Keeps a row's three text views and divider, found once in the constructor so binding needs no
 * further view lookups.
 */
package app.dream.ui3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class StepViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val primaryText: TextView = itemView.findViewById(R.id.text_primary)
    val secondaryText: TextView = itemView.findViewById(R.id.text_secondary)
    val tertiaryText: TextView = itemView.findViewById(R.id.text_tertiary)
    val divider: View = itemView.findViewById(R.id.row_divider)
}
