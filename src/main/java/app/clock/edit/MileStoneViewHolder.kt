/*
 * Holds the label and milestone progress bar of a single clock_milestone_item row, found once when
 * the holder is created.
 */
package app.clock.edit

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.MileStoneProgressBar

internal class MileStoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val label: TextView = itemView.findViewById(R.id.label)
    val progressBar: MileStoneProgressBar = itemView.findViewById(R.id.progress_bar)
}
