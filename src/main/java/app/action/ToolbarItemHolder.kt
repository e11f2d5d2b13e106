/*
 * View holder for a toolbar entry row, keeping its icon, title, drag handle and divider; each
 * lookup uses !!, so a layout missing any of these ids fails on construction.
 */
package app.action

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class ToolbarItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon = itemView.findViewById<ImageView>(R.id.toolbar_item_image)!!
    val title = itemView.findViewById<TextView>(R.id.toolbar_item_title)!!
    val handle = itemView.findViewById<View>(R.id.tool_bar_handle)!!
    val divider = itemView.findViewById<View>(R.id.divider)!!
}
