/*
 * Forwards a click on a clock-step row to the adapter's primaryListener as a StepMenuHandler.
 * Action 0 sends code 1 and any other action sends code 3, along with the item and the holder's
 * rightDivider.
 */
package app.clock.edit

import android.view.View
import nian.so.clock.StepClockShow

internal class ClockItemClickListener(
    private val adapter: MultiTypeListAdapter,
    private val show: StepClockShow,
    private val holder: ClockStepHolder,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> (adapter.primaryListener as StepMenuHandler?)?.invoke(1, show, holder.rightDivider)
            else -> (adapter.primaryListener as StepMenuHandler?)?.invoke(3, show, holder.rightDivider)
        }
    }
}
