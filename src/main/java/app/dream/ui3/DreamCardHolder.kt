/*
 * Caches the two icons, label and container of one dream card row, found once when the holder is
 * created so each bind reuses them.
 */
package app.dream.ui3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class DreamCardHolder(view: View) : RecyclerView.ViewHolder(view) {
    val iconLeft: ImageView = view.findViewById(R.id.icon_left)
    val iconRight: ImageView = view.findViewById(R.id.icon_right)
    val label: TextView = view.findViewById(R.id.label)
    val container: View = view.findViewById(R.id.container)
}
