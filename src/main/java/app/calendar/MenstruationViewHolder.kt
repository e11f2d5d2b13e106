/*
 * Holds the views of one list row, looked up once when the holder is built so that binding a row
 * does not search the view tree again.
 */
package app.calendar

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.menstruation.CustomMenstruationProgressView

class MenstruationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rangeText: TextView = itemView.findViewById(R.id.tvDate)
    val endText: TextView = itemView.findViewById(R.id.tvRecord)
    val daysText: TextView = itemView.findViewById(R.id.tvCount)
    val cycleText: TextView = itemView.findViewById(R.id.tvNote)
    val progressView: CustomMenstruationProgressView = itemView.findViewById(R.id.mpv)
    private val btnAdd: View = itemView.findViewById(R.id.btnAdd)
}
