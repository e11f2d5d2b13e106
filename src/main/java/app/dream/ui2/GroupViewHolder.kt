package app.dream.ui2

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A week row of the photo calendar (layout go_calendar_day): for each of the seven cells the
 * clickable cell, its photo, the day number over the photo and the plain day number.
 */
class GroupViewHolder(row: View) : RecyclerView.ViewHolder(row) {
    private val cells = (0 until 7).map { (row as ViewGroup).getChildAt(it) as ViewGroup }
    val actionViews: List<View> = cells
    val dateViews: List<ImageView> = cells.map { it.getChildAt(0) as ImageView }
    val titleViews: List<TextView> = cells.map { it.getChildAt(1) as TextView }
    val subtitleViews: List<TextView> = cells.map { it.getChildAt(2) as TextView }
}
