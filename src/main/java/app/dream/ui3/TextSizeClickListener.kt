/*
 * Handles a click on a font option. Kind 0 selects the matching left item and launches
 * textSizeCoroutine; any other kind selects the matching right item and launches a LineSpacingJob.
 * Either branch then redraws its list and shows a toast.
 */
package app.dream.ui3

import android.view.View
import kotlinx.coroutines.launch
import nian.so.view.TextSizeItem
import util.showToast

class TextSizeClickListener(
    private val owner: FontSizeEditFragment,
    private val item: TextSizeItem,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val title = item.title
                // map is used only for its side effect: apply sets selected in place on every
                // item, true only where the title matches, and the returned list is dropped.
                owner.leftItems.map { it.apply { selected = it.title == title } }
                owner.launch {
                    textSizeCoroutine(owner, title)
                }
                // The redraw doesn't wait for the launched coroutine.
                owner.getLeftRecycler().adapter?.notifyDataSetChanged()
                showToast(0, "重启后生效");
            }

            else -> {
                val title = item.title
                owner.rightItems.map { it.apply { selected = it.title == title } }

                // Read before launching, so a non-DreamArchiveBase host throws here on the click
                // itself.
                val activity = owner.requireActivity() as DreamArchiveBase
                owner.launch {
                    LineSpacingJob(owner, activity, title).run()
                }

                owner.getRightRecycler().adapter?.notifyDataSetChanged()
                showToast(0, "重启后生效");
            }
        }

    }
}
