package app.money.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R

/**
 * Holds a 4×7 grid of cells: cell_r_c goes into the list for row r at index c.
 */
class TagViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    val headerViews = mutableListOf<View>()
    val leftViews = mutableListOf<View>()
    val centerViews = mutableListOf<View>()
    val rightViews = mutableListOf<View>()

    /**
     * Add order is the lookup order. headerViews[3] is cell_0_3, so reordering these calls shifts
     * which cell a column index reaches. Each id must exist in the inflated layout.
     */
    init {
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
