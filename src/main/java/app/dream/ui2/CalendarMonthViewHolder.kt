/*
 * Holds the views of one calendar row: a title, a subtitle and twelve cells, each made of a text
 * view inside its own layout. All of them are looked up once when the holder is created.
 */
package app.dream.ui2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.NianLinearLayout

class CalendarMonthViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.cal_month_title)
    val subtitleView: TextView = view.findViewById(R.id.cal_month_subtitle)

    /**
     * Both lists hold exactly 12 entries and are paired by number (day1 with layout1, day12 with
     * layout12). One index therefore reaches a cell's text and its layout.
     */
    val dayViews: List<TextView> = listOf(
        view.findViewById(R.id.day1),
        view.findViewById(R.id.day2),
        view.findViewById(R.id.day3),
        view.findViewById(R.id.day4),
        view.findViewById(R.id.day5),
        view.findViewById(R.id.day6),
        view.findViewById(R.id.day7),
        view.findViewById(R.id.day8),
        view.findViewById(R.id.day9),
        view.findViewById(R.id.day10),
        view.findViewById(R.id.day11),
        view.findViewById(R.id.day12),
    )

    val dayLayouts: List<NianLinearLayout> = listOf(
        view.findViewById(R.id.layout1),
        view.findViewById(R.id.layout2),
        view.findViewById(R.id.layout3),
        view.findViewById(R.id.layout4),
        view.findViewById(R.id.layout5),
        view.findViewById(R.id.layout6),
        view.findViewById(R.id.layout7),
        view.findViewById(R.id.layout8),
        view.findViewById(R.id.layout9),
        view.findViewById(R.id.layout10),
        view.findViewById(R.id.layout11),
        view.findViewById(R.id.layout12),
    )

}
