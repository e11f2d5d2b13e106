/*
 * Holds the views of one mood row, looked up once when the holder is built so binding does not
 * search the tree again. Each id must exist in the inflated row layout; otherwise a null lands in
 * a non-null property and construction throws.
 */
package app.mood

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomColorView2

class MoodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val dateText: TextView = itemView.findViewById(R.id.mood_item_date_text)
    val circleView: CustomColorView2 = itemView.findViewById(R.id.mood_item_capsule)
    val icon1: ImageView = itemView.findViewById(R.id.mood_item_ic_left)
    val icon2: ImageView = itemView.findViewById(R.id.mood_item_ic_middle)
    val icon3: ImageView = itemView.findViewById(R.id.mood_item_ic_right)
    val moreView: View = itemView.findViewById(R.id.mood_item_divider)
    val clickArea: View = itemView.findViewById(R.id.mood_item_container)
}
