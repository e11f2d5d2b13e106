/*
 * Holds the views of one dream row, looked up once when the row is created so binding code can
 * reuse them. Each field is a non-null Kotlin type, so a missing id in the layout throws a
 * NullPointerException while the holder is built. iconViews keeps the eight badge images in a
 * fixed order so callers can loop over them together.
 */
package app.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class DreamWidgetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val iconView: ImageView = view.findViewById(R.id.icon)
    val titleView: TextView = view.findViewById(R.id.topic)
    val selectBadge: ImageView = view.findViewById(R.id.selectBadge)
    val starBadge: ImageView = view.findViewById(R.id.starBadge)
    val pinBadge: ImageView = view.findViewById(R.id.pinBadge)
    val lockBadge: ImageView = view.findViewById(R.id.lockBadge)
    val shareBadge: ImageView = view.findViewById(R.id.shareBadge)
    val editBadge: ImageView = view.findViewById(R.id.menuBadge)
    val deleteBadge: ImageView = view.findViewById(R.id.deleteBadge)
    val moreBadge: ImageView = view.findViewById(R.id.moreBadge)
    val leftIcon: ImageView = view.findViewById(R.id.left_icon)
    val rightIcon: ImageView = view.findViewById(R.id.right_icon)
    val selectionOverlay: View = view.findViewById(R.id.selectOverlay)
    val iconViews = arrayListOf<ImageView>(selectBadge, starBadge, pinBadge, lockBadge, shareBadge, editBadge, deleteBadge, moreBadge)
}
