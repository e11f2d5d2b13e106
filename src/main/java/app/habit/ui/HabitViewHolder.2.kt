package app.habit.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/**
 * Looks up each view once. Every id must exist in the inflated layout, or assigning the null
 * lookup to a non-null field throws.
 */
class HabitViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.sb_list_item_small_title_tv)
    val icon: ImageView = view.findViewById(R.id.sb_list_item_icon)
    val actionIcon: ImageView = view.findViewById(R.id.list_item_action_iv)
    val photoList: RecyclerView = view.findViewById(R.id.photo_list)
    val divider: View = view.findViewById(R.id.move_divider)
    val footer: View = view.findViewById(R.id.footer)
}
