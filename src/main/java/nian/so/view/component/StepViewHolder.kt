/*
 * Looks up one row's title, icon and content views once, at creation, so binding the row needs no
 * further searches.
 */
package nian.so.view.component

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.stepTitle)
    val iconView: ImageView = itemView.findViewById(R.id.iconImageView)
    val contentView: View = itemView.findViewById(R.id.content)
}
