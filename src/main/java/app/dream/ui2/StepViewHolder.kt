/*
 * Looks up the row's child views once, when the holder is created, so binding does not search the
 * hierarchy again. Every id must exist in the inflated layout; a missing one fails at construction
 * because the fields are non-null.
 */
package app.dream.ui2

import nian.so.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class StepViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val imageView: ImageView = view.findViewById(R.id.imageView)
    val titleView: TextView = view.findViewById(R.id.titleView)
    val timeView: TextView = view.findViewById(R.id.timeView)
    /**
     * Reads the countButton id as a plain TextView.
     */
    val countView: TextView = view.findViewById(R.id.countButton)
    val statusView: TextView = view.findViewById(R.id.status)
    val dateView: TextView = view.findViewById(R.id.date)
    val container: View = view.findViewById(R.id.itemContainer)
}
