/*
 * Finds one of six views in owner's rootView by index: 0 add_dream, 1 add_step, 2 card_2400, 3
 * card_2600, 4 card_3600, and any other index card_3100. The result is typed Any, so callers cast
 * it. rootView must be set.
 */
package app.dream.ui3

import nian.so.R
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ReviewStepsViewLookup(
    private val index: Int,
    private val owner: FontSizeEditFragment
) {
    operator fun invoke(): Any {
        with(owner) {
            return when (index) {
                0 -> rootView!!.findViewById<View>(R.id.add_dream)
                1 -> rootView!!.findViewById<View>(R.id.add_step)
                2 -> rootView!!.findViewById<TextView>(R.id.card_2400)
                3 -> rootView!!.findViewById<TextView>(R.id.card_2600)
                4 -> rootView!!.findViewById<RecyclerView>(R.id.card_3600)
                else -> rootView!!.findViewById<RecyclerView>(R.id.card_3100)
            }
        }
    }
}
