/*
 * Holds one tag row's text view and its selectable layout, both looked up once when the holder is
 * created.
 */
package progress.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.NianLinearLayout

class TagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView = view.findViewById<TextView>(R.id.progressTag)
    val tagLayout = view.findViewById<NianLinearLayout>(R.id.tagLayout)
}
