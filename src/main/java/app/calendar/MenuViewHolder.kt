/*
 * Collects three rows of seven cell views from one calendar list item so binding code can address
 * a cell by row and position.
 */
package app.calendar

import nian.so.R
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MenuViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    /**
     * Index 0 to 6 of each row list maps to the views suffixed 1 to 7, in that order, because init
     * adds them sequentially.
     */
    val topRow = ArrayList<View>()
    val middleRow = ArrayList<View>()
    val bottomRow = ArrayList<View>()

    /**
     * Lookups happen once per holder, so each rebinding reuses the same cell views rather than
     * searching the layout again.
     */
    init {
        topRow.add(itemView.findViewById<View>(R.id.top_1))
        topRow.add(itemView.findViewById<View>(R.id.top_2))
        topRow.add(itemView.findViewById<View>(R.id.top_3))
        topRow.add(itemView.findViewById<View>(R.id.top_4))
        topRow.add(itemView.findViewById<View>(R.id.top_5))
        topRow.add(itemView.findViewById<View>(R.id.top_6))
        topRow.add(itemView.findViewById<View>(R.id.top_7))

        middleRow.add(itemView.findViewById<View>(R.id.middle_1))
        middleRow.add(itemView.findViewById<View>(R.id.middle_2))
        middleRow.add(itemView.findViewById<View>(R.id.middle_3))
        middleRow.add(itemView.findViewById<View>(R.id.middle_4))
        middleRow.add(itemView.findViewById<View>(R.id.middle_5))
        middleRow.add(itemView.findViewById<View>(R.id.middle_6))
        middleRow.add(itemView.findViewById<View>(R.id.middle_7))

        bottomRow.add(itemView.findViewById<View>(R.id.bottom_1))
        bottomRow.add(itemView.findViewById<View>(R.id.bottom_2))
        bottomRow.add(itemView.findViewById<View>(R.id.bottom_3))
        bottomRow.add(itemView.findViewById<View>(R.id.bottom_4))
        bottomRow.add(itemView.findViewById<View>(R.id.bottom_5))
        bottomRow.add(itemView.findViewById<View>(R.id.bottom_6))
        bottomRow.add(itemView.findViewById<View>(R.id.bottom_7))
    }

}
