/*
 * Holds one progress row's views, each looked up once by id when the holder is built, so the
 * adapter can bind without repeated findViewById calls.
 */
package progress.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.MileStoneProgressBar

class DetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val iconView: View = itemView.findViewById(R.id.iconView)
    /**
     * Bound to the layout id countView, not an id named like the field.
     */
    val numberView: TextView = itemView.findViewById(R.id.countView)
    val titleView: TextView = itemView.findViewById(R.id.titleView)
    val timeView: TextView = itemView.findViewById(R.id.timeView)
    val dateView: TextView = itemView.findViewById(R.id.dateView)
    private val labelView: TextView = itemView.findViewById(R.id.view7)
    val statusView: TextView = itemView.findViewById(R.id.t2)
    val progressBar: MileStoneProgressBar = itemView.findViewById(R.id.timeProgressBar)
}
