/*
 * Holds the label text and check box of one checkable tag row, both looked up once when the holder
 * is built.
 */
package app.dream.ui2

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class CheckableTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val labelTxt: TextView = itemView.findViewById<TextView>(R.id.contentTxt)
    val itemCheckBox: CheckBox = itemView.findViewById<CheckBox>(R.id.itemCheckBox)
}
