/*
 * Holds the cover image, name text and check mark of one dream row, so the adapter can bind them
 * without looking them up again.
 */
package app.dream.ui2

import nian.so.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DreamItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val cover: ImageView = view.findViewById(R.id.cover)
    val name: TextView = view.findViewById(R.id.tv_name)
    val checkMark: View = view.findViewById(R.id.check_mark)
}
