package app.dream.ui3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/**
 * One text size or spacing option: its title, the frame that marks the selected option and the
 * clickable area.
 */
class SizeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleText: TextView = view.findViewById(R.id.title)
    val frame: SelectableFrameView = view.findViewById(R.id.frame)
    val divider: View = view.findViewById(R.id.divider)
}
