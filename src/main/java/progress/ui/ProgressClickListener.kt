/*
 * Sends the clicked progress's dream id to one adapter callback chosen by kind: 0 store, 1
 * onCheckClick, 2 onAction, anything else today.
 */
package progress.ui

import app.habit.ui.DreamListAdapter2
import android.view.View
import nian.so.progress.ProgressShow

class ProgressClickListener(
    private val adapter: DreamListAdapter2,
    private val progress: ProgressShow,
    private val kind: Int,
) : View.OnClickListener {
    /**
     * A null dream id throws at !!, and a callback that is not a one-argument function fails the
     * cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                (adapter.store as (Long) -> Any?).invoke(
                    progress.pDream.dream.id!!
                )
            }

            1 -> {
                (adapter.onCheckClick as (Long) -> Any?).invoke(progress.pDream.dream.id!!)
            }

            2 -> {
                (adapter.onAction as (Long) -> Any?).invoke(progress.pDream.dream.id!!)
            }

            else -> {
                (adapter.today as (Long) -> Any?).invoke(progress.pDream.dream.id!!)
            }
        }
    }
}
