package app.habit.listener

import app.habit.ui.DreamListAdapter2
import nian.so.progress.ProgressShow

/**
 * A tap on one day cell of a progress dream's grid. The cell position is not needed: kind picks the
 * adapter callback that gets the dream id, in the same order as ProgressClickListener (1 checks
 * one more step in).
 */
class StepToggleListener(
    private val progress: ProgressShow,
    private val adapter: DreamListAdapter2,
    private val kind: Int,
) : (Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(position: Int) {
        val dreamId = progress.pDream.dream.id!!
        when (kind) {
            0 -> (adapter.store as (Long) -> Any?).invoke(dreamId)
            1 -> (adapter.onCheckClick as (Long) -> Any?).invoke(dreamId)
            2 -> (adapter.onAction as (Long) -> Any?).invoke(dreamId)
            else -> (adapter.today as (Long) -> Any?).invoke(dreamId)
        }
    }
}
