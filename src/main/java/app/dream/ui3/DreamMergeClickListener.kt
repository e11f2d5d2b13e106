package app.dream.ui3

import android.view.View
import nian.so.view.DreamMergePartActivity

/**
 * Click listener for DreamMergePartActivity items.
 * kind 0 toggles the item's selection; other kinds pass the position to handleItemAction.
 */
class DreamMergeClickListener(
    private val activity: DreamMergePartActivity,
    private val position: Int,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // position must be a valid index into dreamItems, or this throws.
            0 -> {
                // toggle select
                activity.dreamItems[position].selected = !activity.dreamItems[position].selected
                // The redraw is posted to the main thread after the flag flips.
                activity.runOnUiThread(MergePartRefreshRunnable(activity, 1))
            }
            // Every non-zero kind hands the position to handleItemAction.
            1 -> {
                activity.handleItemAction(position)
            }
            else -> {
                activity.handleItemAction(position)
            }
        }
    }
}
