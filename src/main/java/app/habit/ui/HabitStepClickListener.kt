/*
 * Opens the step-date dialog when a habit row is tapped. It first records the row's adapter
 * position as the fragment's selectedIndex. It then launches ShowStepDateDialogCoroutine in the
 * scope of the HabitCheckinFragment held in adapter.items, passing the row's time and stepId. Both
 * kind branches run the same steps.
 */
package app.habit.ui

import app.clock.edit.DayCountAdapter
import kotlinx.coroutines.launch
import nian.so.habit.HabitInfo

class HabitStepClickListener(private val owner: HabitCheckinFragment, private val holder: HabitViewHolder, private val adapter: DayCountAdapter, private val info: HabitInfo, private val kind: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (kind) {
            0 -> {
                // adapterPosition is RecyclerView.NO_POSITION (-1) while the row is not bound to a
                // position.
                owner.selectedIndex = holder.adapterPosition
                val time = info.time
                val stepId = info.stepId
                val host = adapter.items as HabitCheckinFragment
                host.launch { ShowStepDateDialogCoroutine(host, adapter, time, stepId)() }
            }
            else -> {
                owner.selectedIndex = holder.adapterPosition
                val time = info.time
                val stepId = info.stepId
                val host = adapter.items as HabitCheckinFragment
                host.launch { ShowStepDateDialogCoroutine(host, adapter, time, stepId)() }
            }
        }
    }
}
