package app.carton.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/**
 * One reminder row of the carton list (CartonAdapter kind 1): the item's name and details, and
 * its expired, shelf-life and end-of-use lines.
 */
class AlertViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val contentView: View = view.findViewById(R.id.content_view)
    val nameView: TextView = view.findViewById(R.id.name_view)
    val infoView: TextView = view.findViewById(R.id.info_view)
    val expiredView: TextView = view.findViewById(R.id.expired_view)
    val shelfLifeView: TextView = view.findViewById(R.id.shelf_life_view)
    val endView: TextView = view.findViewById(R.id.end_view)
}
