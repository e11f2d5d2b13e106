/*
 * Click handler for the tag list of [NewMoneyStepA]. It flips a tag's selected flag and redraws
 * only that row.
 */
package app.money.ui

import androidx.recyclerview.widget.RecyclerView
import app.util2.AppLogHelper
import nian.so.money.MoneyTag
import nian.so.money.NewMoneyStepA

/**
 * 切换标签选中状态，最多允许选中 3 项。
 */
class TagToggle(
    private val activity: NewMoneyStepA,
    private val recycler: RecyclerView
) : (Any?, Any?) -> Any? {
    override fun invoke(position: Any?, item: Any?): Any? {
        val i = (position as Number).toInt()
        val tag = item as MoneyTag
        val selectedSize = activity.tagList.filter { it.selected }.size
        // With two or fewer tags selected, any tap toggles. With three selected, only an
        // already-selected tag can be turned off, and tapping a fourth shows a toast and changes
        // nothing. The count covers all of tagList, including the tapped tag.
        if (selectedSize <= 2) {
            tag.selected = !tag.selected
            recycler.adapter?.notifyItemChanged(i)
        } else if (tag.selected) {
            tag.selected = !tag.selected
            recycler.adapter?.notifyItemChanged(i)
        } else {
            AppLogHelper.showToast(0, "最多 3 项")
        }
        return Unit
    }
}
