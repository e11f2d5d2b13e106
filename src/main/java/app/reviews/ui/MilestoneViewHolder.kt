/*
 * Caches the title, root layout and progress bar of a milestone row, looked up once per holder so
 * rebinding avoids repeated view searches.
 */
package app.reviews.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.MileStoneProgressVBar

class MilestoneViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val title: TextView = view.findViewById(R.id.milestone_title)
    val divider: View = view.findViewById(R.id.root_layout)
    val progress: MileStoneProgressVBar = view.findViewById(R.id.progress_bar)

}
