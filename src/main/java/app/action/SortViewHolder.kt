/*
 * Holds the views of one item on the sort grid: a title, an icon, a container and three rows of
 * nine cells each. Every view is looked up once in the constructor, so binding code can index into
 * the lists instead of searching the layout again. Row one is typed as TextView, rows two and
 * three as plain View.
 */
package app.action

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.NianLinearLayout

class SortViewHolder(binding: View) : RecyclerView.ViewHolder(binding) {
    val title = binding.findViewById<TextView>(R.id.title)
    val icon = binding.findViewById<ImageView>(R.id.icon)
    val container = binding.findViewById<NianLinearLayout>(R.id.container)

    val rowOneViews = ArrayList<TextView>()
    val rowTwoViews = ArrayList<View>()

    val rowThreeViews = ArrayList<View>()

    /**
     * Each list is filled in numeric order, so index 0 holds Item1 and index 8 holds Item9; code
     * that picks a cell by position relies on this order.
     */
    init {
        rowOneViews.apply {
            add(binding.findViewById(R.id.rowOneItem1))
            add(binding.findViewById(R.id.rowOneItem2))
            add(binding.findViewById(R.id.rowOneItem3))
            add(binding.findViewById(R.id.rowOneItem4))
            add(binding.findViewById(R.id.rowOneItem5))
            add(binding.findViewById(R.id.rowOneItem6))
            add(binding.findViewById(R.id.rowOneItem7))
            add(binding.findViewById(R.id.rowOneItem8))
            add(binding.findViewById(R.id.rowOneItem9))
        }

        rowTwoViews.apply {
            add(binding.findViewById(R.id.rowTwoItem1))
            add(binding.findViewById(R.id.rowTwoItem2))
            add(binding.findViewById(R.id.rowTwoItem3))
            add(binding.findViewById(R.id.rowTwoItem4))
            add(binding.findViewById(R.id.rowTwoItem5))
            add(binding.findViewById(R.id.rowTwoItem6))
            add(binding.findViewById(R.id.rowTwoItem7))
            add(binding.findViewById(R.id.rowTwoItem8))
            add(binding.findViewById(R.id.rowTwoItem9))
        }
        // Row three follows the same order, so rowThreeItem4 sits at index 3, the cell number
        // minus one.
        rowThreeViews.apply {
            add(binding.findViewById(R.id.rowThreeItem1))
            add(binding.findViewById(R.id.rowThreeItem2))
            add(binding.findViewById(R.id.rowThreeItem3))
            add(binding.findViewById(R.id.rowThreeItem4))
            add(binding.findViewById(R.id.rowThreeItem5))
            add(binding.findViewById(R.id.rowThreeItem6))
            add(binding.findViewById(R.id.rowThreeItem7))
            add(binding.findViewById(R.id.rowThreeItem8))
            add(binding.findViewById(R.id.rowThreeItem9))
        }
    }
}
