/*
 * Caches the three child views of a day cell once per holder so each bind skips the lookups. The
 * inflated layout must contain the title, dayStruct and card ids.
 */
package app.clock.edit

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.calendar.CustomDayBarView

/**
 * 日期条目的 ViewHolder
 */
internal class DayBarViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.title)
    val dayBar: CustomDayBarView = view.findViewById(R.id.dayStruct)
    val container: View = view.findViewById(R.id.card)
}
