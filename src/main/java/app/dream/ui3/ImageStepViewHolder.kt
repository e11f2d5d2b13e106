/*
 * Holds a step row's title, style frame and divider, looked up once when the holder is built so
 * binding reuses them.
 */
package app.dream.ui3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.NianFrameLayout

class ImageStepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleText: TextView = itemView.findViewById(R.id.clockStatsRefresh_745)
    val frame: NianFrameLayout = itemView.findViewById(R.id.step_style_frame)
    val divider: View = itemView.findViewById(R.id.row_divider)
}
