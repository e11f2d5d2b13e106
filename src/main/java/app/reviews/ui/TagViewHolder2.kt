/*
 * Holds a tag cell's title text view, found once when the holder is built.
 */
package app.reviews.ui

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TagViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView = itemView.findViewById<TextView>(R.id.title_view)

}
