/*
 * Handles clicks on a tag row in the summary list. Kind 0 passes action 0, the position and the
 * tag to the list's data source, which must be a TagClickHandler. Any other kind opens the tag
 * edit popup at the clicked view, and TagMenuItemListener handles its item clicks.
 */
package app.money.ui

import android.content.Context
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.habit.ui.SummaryListAdapter
import nian.so.R
import nian.so.money.TagItem

class TagItemClickListener(
    private val holder: SummaryListAdapter,
    private val position: Int,
    private val tag: TagItem,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                (holder.dateSource as TagClickHandler).invoke(
                    0,
                    position,
                    tag
                )
            }

            else -> {
                val popupMenu = PopupMenu(holder.context as Context, view)
                popupMenu.menuInflater.inflate(R.menu.menu_tag_edit, popupMenu.menu)
                popupMenu.setOnMenuItemClickListener(TagMenuItemListener(holder, position, tag))
                popupMenu.show()
            }
        }
    }
}
