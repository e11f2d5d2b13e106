/*
 * Holds the title, subtitle, divider and year-grid views of one list row, looked up once when the
 * holder is built.
 */
package app.habit.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomMainHabitYearView

class HabitYearViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.ia_title)
    val subtitleView: TextView = view.findViewById(R.id.ia_subtitle)
    val divider: View = view.findViewById(R.id.ia_divider)
    val yearView: CustomMainHabitYearView = view.findViewById(R.id.ia_year)
}
