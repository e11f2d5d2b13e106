/*
 * Holds one picker row's icon, title and extra views, looked up once when the holder is created.
 */
package app.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class DreamViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.icon)
    val title: TextView = view.findViewById(R.id.title)
    val extraView: View = view.findViewById(R.id.extra)
}
