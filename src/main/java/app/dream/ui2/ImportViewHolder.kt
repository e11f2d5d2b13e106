/*
 * Keeps the time and content text views of one import row, so ImportDataAdapter can fill them on
 * bind.
 */
package app.dream.ui2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class ImportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val timeTxt: TextView = itemView.findViewById(R.id.timeTxt)
    val contentTxt: TextView = itemView.findViewById(R.id.contentTxt)
}
