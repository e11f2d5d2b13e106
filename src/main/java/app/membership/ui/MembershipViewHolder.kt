/*
 * Looks up each view of a membership card once, when the holder is created, so MembershipAdapter
 * can bind without repeated findViewById calls. The item_membership layout must contain every id
 * used here, since a missing one leaves its field null and fails on first use.
 */
package app.membership.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.MileStoneProgressBar

class MembershipViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val nameView = itemView.findViewById<TextView>(R.id.nameView)
    val subtitleView = itemView.findViewById<TextView>(R.id.subtitleView)
    val typeView = itemView.findViewById<TextView>(R.id.typeView)

    val actionView = itemView.findViewById<View>(R.id.actionView)

    val cardView = itemView.findViewById<View>(R.id.cardView)
    val remainingView = itemView.findViewById<TextView>(R.id.remainingView)
    val elapsedView = itemView.findViewById<TextView>(R.id.elapsedView)
    val summaryView = itemView.findViewById<TextView>(R.id.summaryView)
    val dateView = itemView.findViewById<TextView>(R.id.dateView)
    val progressBar = itemView.findViewById<MileStoneProgressBar>(R.id.progressBar)
}
