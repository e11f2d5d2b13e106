/*
 * Holds the caption TextView of one RecyclerView row, looked up once at creation.
 */
package app.mood

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class CaptionViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {
    val caption: TextView = view.findViewById(R.id.captionText)
}
