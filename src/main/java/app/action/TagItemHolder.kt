/*
 * View holder for a tag row with its title, icon and check box; the !! makes construction fail if
 * the layout lacks any of these ids.
 */
package app.action

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class TagItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title = itemView.findViewById<TextView>(R.id.tag_item_title)!!
    val icon = itemView.findViewById<ImageView>(R.id.tag_item_icon)!!
    val checkBox = itemView.findViewById<AppCompatCheckBox>(R.id.tag_item_check_box)!!
}
