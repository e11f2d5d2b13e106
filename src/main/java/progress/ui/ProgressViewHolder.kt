/*
 * Holds the views of one progress row, looked up once from the inflated layout so binding code can
 * reuse them. Each field is a direct findViewById on the row view, so the layout must contain
 * every id listed here.
 */
package progress.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.MileStoneProgressBar

class ProgressViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    val titleView: TextView = v.findViewById<TextView>(R.id.name)
    val unitView: TextView = v.findViewById<TextView>(R.id.unit)
    val subtitleView: TextView = v.findViewById<TextView>(R.id.action_tip)
    val decreaseButton: ImageView = v.findViewById<ImageView>(R.id.add_dream_step_atTop)
    val increaseButton: ImageView = v.findViewById<ImageView>(R.id.add_dream_step_atTop2)
    val shareButton: ImageView = v.findViewById<ImageView>(R.id.action_btn)
    val deleteButton: ImageView = v.findViewById<ImageView>(R.id.delete_btn)
    val percentView: TextView = v.findViewById<TextView>(R.id.progress_percentage)
    /**
     * The view with id progress_bar must be a MileStoneProgressBar, or assigning it to this typed
     * field fails with a cast error.
     */
    val milestoneBar: MileStoneProgressBar = v.findViewById<MileStoneProgressBar>(R.id.progress_bar)
    val stepList: RecyclerView = v.findViewById<RecyclerView>(R.id.step_list)
    val divider: View = v.findViewById<View>(R.id.divider)
}
