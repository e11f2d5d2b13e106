/*
 * Refreshes one of DreamMergePartActivity's two lists: type 0 redraws stepAdapter, and every other
 * type redraws rvAdapter.
 */
package app.dream.ui3

import nian.so.view.DreamMergePartActivity

class MergePartRefreshRunnable(private val activity:DreamMergePartActivity, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                activity.stepAdapter.notifyDataSetChanged()
            }
            else -> {
                activity.rvAdapter.notifyDataSetChanged()
            }
        }

    }

}
