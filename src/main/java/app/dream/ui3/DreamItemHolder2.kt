/*
 * Holds the click area, cover, status icon and title of one dream row. They are looked up once at
 * construction, so binding can reuse them without calling findViewById again.
 */
package app.dream.ui3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class DreamItemHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val clickArea: View = itemView.findViewById(R.id.view_clickArea)
    val coverImage: ImageView = itemView.findViewById(R.id.img_cover)
    val statusIcon: ImageView = itemView.findViewById(R.id.icon2)
    val titleView: TextView = itemView.findViewById(R.id.text_title)
}
