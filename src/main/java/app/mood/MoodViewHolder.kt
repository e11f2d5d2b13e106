package app.mood

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.mood.CustomViewMoodCapsuleView

/**
 * Caches the row's child views once per holder. Every ID must exist in the item layout, because a
 * missing one fails when the holder is constructed.
 */
class MoodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val dateText: TextView = itemView.findViewById(R.id.mood_item_date_text)
    val capsuleView: CustomViewMoodCapsuleView = itemView.findViewById(R.id.mood_item_capsule)
    val leftIcon: ImageView = itemView.findViewById(R.id.mood_item_ic_left)
    val middleIcon: ImageView = itemView.findViewById(R.id.mood_item_ic_middle)
    val rightIcon: ImageView = itemView.findViewById(R.id.mood_item_ic_right)
    val divider: View = itemView.findViewById(R.id.mood_item_divider)
    val container: View = itemView.findViewById(R.id.mood_item_container)
}
