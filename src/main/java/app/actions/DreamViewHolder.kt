/*
 * Holds one dream row's views. SelectAdapter fills the title and thumbnail, and shows checkMark
 * only while that dream is selected.
 */
package app.actions

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class DreamViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val thumbnail: ImageView = view.findViewById(R.id.thumbnail)
    val titleText: TextView = view.findViewById(R.id.title)
    val checkMark: View = view.findViewById(R.id.check_mark)
}
