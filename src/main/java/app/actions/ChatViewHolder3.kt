/*
 * Holds the views of one selectable chat row. SelectAdapter shows the text on the left or right by
 * chat type, ticks checkBox and tints highlight when the row is selected, and fills timeText.
 */
package app.actions

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class ChatViewHolder3(view: View) : RecyclerView.ViewHolder(view) {
    val leftText: TextView = view.findViewById(R.id.tv_left)
    val rightText: TextView = view.findViewById(R.id.tv_right)
    val checkBox: AppCompatCheckBox = view.findViewById(R.id.check_mark)
    val highlight: View = view.findViewById(R.id.check_view)
    val timeText: TextView = view.findViewById(R.id.time)
}
