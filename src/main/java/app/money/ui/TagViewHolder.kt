/*
 * Holds a calendar week row's 28 cells as four rows of seven, each looked up once by id in the
 * constructor. Cell cell_r_c goes into list r at position c, so each list is indexed by column 0
 * to 6. The typed getters cast every element on each access and build a new list each time. A cell
 * in rows 1 to 3 that is not a TextView therefore throws ClassCastException when read.
 */
package app.money.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

class TagViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    val headerViews = mutableListOf<View>()
    val leftViews = mutableListOf<View>()
    val centerViews = mutableListOf<View>()
    val rightViews = mutableListOf<View>()

    // The rows by their use in CalendarAdapter: the tappable cell, the day of a recorded day, its
    // amount, and the day of a day without records.
    val vContent: List<View> get() = headerViews
    val vMonth: List<TextView> get() = leftViews.map { it as TextView }
    val vViewFlipper: List<TextView> get() = centerViews.map { it as TextView }
    val vTvDay: List<TextView> get() = rightViews.map { it as TextView }

    init {
        // The order of the adds sets the column index, so reordering these lines shifts which cell
        // each index reaches.
        headerViews.add(rootView.findViewById(R.id.cell_0_0))
        headerViews.add(rootView.findViewById(R.id.cell_0_1))
        headerViews.add(rootView.findViewById(R.id.cell_0_2))
        headerViews.add(rootView.findViewById(R.id.cell_0_3))
        headerViews.add(rootView.findViewById(R.id.cell_0_4))
        headerViews.add(rootView.findViewById(R.id.cell_0_5))
        headerViews.add(rootView.findViewById(R.id.cell_0_6))

        leftViews.add(rootView.findViewById(R.id.cell_1_0))
        leftViews.add(rootView.findViewById(R.id.cell_1_1))
        leftViews.add(rootView.findViewById(R.id.cell_1_2))
        leftViews.add(rootView.findViewById(R.id.cell_1_3))
        leftViews.add(rootView.findViewById(R.id.cell_1_4))
        leftViews.add(rootView.findViewById(R.id.cell_1_5))
        leftViews.add(rootView.findViewById(R.id.cell_1_6))

        centerViews.add(rootView.findViewById(R.id.cell_2_0))
        centerViews.add(rootView.findViewById(R.id.cell_2_1))
        centerViews.add(rootView.findViewById(R.id.cell_2_2))
        centerViews.add(rootView.findViewById(R.id.cell_2_3))
        centerViews.add(rootView.findViewById(R.id.cell_2_4))
        centerViews.add(rootView.findViewById(R.id.cell_2_5))
        centerViews.add(rootView.findViewById(R.id.cell_2_6))

        rightViews.add(rootView.findViewById(R.id.cell_3_0))
        rightViews.add(rootView.findViewById(R.id.cell_3_1))
        rightViews.add(rootView.findViewById(R.id.cell_3_2))
        rightViews.add(rootView.findViewById(R.id.cell_3_3))
        rightViews.add(rootView.findViewById(R.id.cell_3_4))
        rightViews.add(rootView.findViewById(R.id.cell_3_5))
        rightViews.add(rootView.findViewById(R.id.cell_3_6))
    }
}
