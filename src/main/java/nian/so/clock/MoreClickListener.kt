/*
 * A popup menu listener that sends delete, edit and tag choices for one step to the fragment that
 * owns it.
 */
package nian.so.clock

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import sa.nian.so.R

/**
 * 选择点击
 */
private class MoreClickListener(
        private val fragment: DreamStepsOfClockFragment,
        private val stepShow: StepClockShow) :
        PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_delete -> fragment.deleteItem(stepShow)
            R.id.menu_edit -> fragment.editItem(stepShow)
            R.id.menu_tag -> fragment.addTag(stepShow)
        }
        // Returns true for every item, so the click counts as handled even when the id matches
        // none of the cases.
        return true
    }
}
