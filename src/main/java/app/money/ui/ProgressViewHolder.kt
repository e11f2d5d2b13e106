/*
 * Holds one bar row: a VerticalProgressBar plus two text views, all found once at construction and
 * reused each time the adapter binds it.
 */
package app.money.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.money.VerticalProgressBar

class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val progressBar: VerticalProgressBar = itemView.findViewById<VerticalProgressBar>(R.id.bar)
    val amountText: TextView = itemView.findViewById<TextView>(R.id.total_progress)
    val percentText: TextView = itemView.findViewById<TextView>(R.id.sidebar_layout)
}
