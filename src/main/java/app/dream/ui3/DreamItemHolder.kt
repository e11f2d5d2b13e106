/*
 * Holds the title text and container layout of one dream list row. Both are looked up once, when
 * the holder is created.
 */
package app.dream.ui3

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.NianRelativeLayout

class DreamItemHolder(view: View) : RecyclerView.ViewHolder(view) {
  val title: TextView = itemView.findViewById(R.id.dream_title)

  val container: NianRelativeLayout = itemView.findViewById(R.id.container)

}
