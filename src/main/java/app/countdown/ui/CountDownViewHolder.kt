/*
 * Holds the views of one countdown row, each looked up once by id when the holder is created, so
 * binding never repeats findViewById. Every id must exist in the inflated layout, or construction
 * fails when the missing view is assigned to its non-null property. The adapter shows at most one
 * of the three badges at a time.
 */
package app.countdown.ui

import nian.so.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class CountDownViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = itemView.findViewById(R.id.item_count_down_title)
    val tags: TextView = itemView.findViewById(R.id.item_count_down_tags)
    val container: View = itemView.findViewById(R.id.item_count_down_container)
    val description: TextView = itemView.findViewById(R.id.item_count_down_desc)
    val startDate: TextView = itemView.findViewById(R.id.item_count_down_start)
    val endDate: TextView = itemView.findViewById(R.id.item_count_down_end)
    val diff: TextView = itemView.findViewById(R.id.item_count_down_diff)
    val cover: ImageView = itemView.findViewById(R.id.item_count_down_cover)
    val afterTodayBadge: View = itemView.findViewById(R.id.tag_afterToday)
    val repeatBadge: View = itemView.findViewById(R.id.tag_repeat)
    val gapBadge: View = itemView.findViewById(R.id.tag_gap)
    val reminderIcon: View = itemView.findViewById(R.id.reminderIcon)
}
