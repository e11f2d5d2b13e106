/*
 * Holds the views of one carton list row, looked up once when the holder is created so that
 * binding code can reuse them.
 */
package app.carton.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class CartonItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvName: TextView = itemView.findViewById(R.id.tv_title)
    val subtitle: TextView = itemView.findViewById(R.id.subtitle)
    val tvCards: TextView = itemView.findViewById(R.id.tv_cards)
    val tvTime: TextView = itemView.findViewById(R.id.tv_time)
    val tvCount: TextView = itemView.findViewById(R.id.tv_count)
    /**
     * Bound to the view with id container.
     */
    val divider: View = itemView.findViewById(R.id.container)
}
