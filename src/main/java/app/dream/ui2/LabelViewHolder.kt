/*
 * Holds the single label text view of one tag row, found once when the holder is made.
 */
package app.dream.ui2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val labelTxt: TextView = itemView.findViewById<TextView>(R.id.labelTxt)
}
