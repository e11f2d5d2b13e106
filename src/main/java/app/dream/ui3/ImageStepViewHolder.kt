package app.dream.ui3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.view.component.NianFrameLayout

/**
 * Holds a title, an image frame and a divider for one list item.
 */
class ImageStepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleText: TextView = itemView.findViewById(2131298117)
    val frame: NianFrameLayout = itemView.findViewById(2131297999)
    val divider: View = itemView.findViewById(2131297543)
}
