/*
 * Holds the views of one step row, found once when the holder is created so that binding can reuse
 * them.
 */
package app.carton.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.NianLinearLayout

class StepHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * tvStep is bound to the tv_time view.
     */
    val tvStep: TextView = itemView.findViewById(R.id.tv_time)
    val subtitle: TextView = itemView.findViewById(R.id.card_subtitle)
    val divider: View = itemView.findViewById(R.id.divider)
    val container: NianLinearLayout = itemView.findViewById(R.id.container)
}
