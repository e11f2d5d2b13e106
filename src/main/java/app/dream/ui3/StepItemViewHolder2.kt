/*
 * Holds one step list row and looks up its icon, three text views and menu view once at
 * construction, so that binding code reuses them.
 */
package app.dream.ui3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class StepItemViewHolder2(
    view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Each property is non-null, so a layout lacking one of these IDs throws when the holder is
     * created.
     */
    val iconView: View = view.findViewById(R.id.icon)
    val titleText: TextView = view.findViewById(R.id.titleText)
    val subtitleText: TextView = view.findViewById(R.id.subtitleText)
    val timeText: TextView = view.findViewById(R.id.timeText)
    val menuView: View = view.findViewById(R.id.menuView)

    init {
        val itemLayout: View = view.findViewById(R.id.itemLayout)
    }
}
