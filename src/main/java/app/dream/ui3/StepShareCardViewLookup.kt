/*
 * A function object that looks up one view on the share-card screen by the index given at
 * construction. Index 0 gives the save button, 1 the recycler view, and any other value, negatives
 * included, the view pager.
 */
package app.dream.ui3

import com.google.android.material.button.MaterialButton
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.NoScrollViewPager
import nian.so.view.StepShareCardA

class StepShareCardViewLookup(
    private val index: Int,
    private val activity: StepShareCardA
) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> activity.findViewById<MaterialButton>(R.id.btn_save)
            1 -> activity.findViewById<RecyclerView>(R.id.recyclerView)
            else -> activity.findViewById<NoScrollViewPager>(R.id.viewPager)
        }
    }
}
