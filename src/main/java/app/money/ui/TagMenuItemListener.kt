/*
 * Handles the tag edit popup: only the edit item forwards action 1, the position and the tag to
 * the list's TagClickHandler. Every item click returns true, so all clicks count as handled.
 */
package app.money.ui

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import app.habit.ui.SummaryListAdapter
import nian.so.R
import nian.so.money.TagItem

class TagMenuItemListener(
    private val holder: SummaryListAdapter,
    private val position: Int,
    private val tag: TagItem,
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_edit -> {
                (holder.dateSource as TagClickHandler)
                    .invoke(1, position, tag)
            }
        }
        return true
    }
}
