/*
 * Keeps the badge icon, name, checkbox and badge container of one list row. They are found by id
 * once, when the holder is built.
 */
package app.dream.ui2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class StepListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val iconView: ImageView = view.findViewById(R.id.dream_badge)
    val nameView: TextView = view.findViewById(R.id.name)

    val checkBox: AppCompatCheckBox = view.findViewById(R.id.checkbox)
    val badgeLayout: View = view.findViewById(R.id.badge_layout)
}
