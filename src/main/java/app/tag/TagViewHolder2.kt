/*
 * Holds the title text, divider and item layout views of one list row, each looked up once by id
 * when the holder is created.
 */
package app.tag

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.NianLinearLayout

class TagViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val title: TextView = itemView.findViewById(R.id.text_title)

    val divider: View = itemView.findViewById(R.id.divider)

    val layoutItem: NianLinearLayout = itemView.findViewById(R.id.layout_item)
}
