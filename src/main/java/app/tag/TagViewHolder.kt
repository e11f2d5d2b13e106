/*
 * Looks up a row's name, container and delete views once, so TagListAdapter and TagEditAdapter can
 * bind rows without searching the view tree again.
 */
package app.tag

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.NianLinearLayout

class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tagName: TextView = itemView.findViewById(R.id.tag_name)

    val tagItem: NianLinearLayout = itemView.findViewById(R.id.tag_item)

    val deleteButton: View = itemView.findViewById(R.id.delete)
}
