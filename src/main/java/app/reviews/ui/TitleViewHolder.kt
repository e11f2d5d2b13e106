/*
 * Caches the title text and one other view of a title row, found once per holder for quick
 * rebinding.
 */
package app.reviews.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val title: TextView = view.findViewById(R.id.text_title)
    val divider: View = view.findViewById(R.id.cancel_button)

}
