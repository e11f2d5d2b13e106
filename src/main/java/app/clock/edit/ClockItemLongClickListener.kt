/*
 * Handles long clicks for two kinds of adapter, passed in as untyped params that are cast
 * according to action. Action 0 sends code 2 to the clock adapter's StepMenuHandler. Any other
 * action reports the holder's adapter position and the card's step to a StepListAdapter's
 * onStepLongClick.
 */
package app.clock.edit

import android.view.View
import app.money.ui.CartonItem
import app.money.ui.StepListAdapter
import app.money.ui.StepViewHolder
import app.money.ui.SummaryViewHolder2
import nian.so.clock.StepClockShow

internal class ClockItemLongClickListener(
    private val param1: Any,
    private val param2: Any,
    private val param3: Any,
    private val action: Int,
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        when (action) {
            0 -> {
                // These casts throw ClassCastException if the params do not match the action, so
                // callers must pass adapter, item and holder in this order.
                val adapter = param1 as MultiTypeListAdapter
                val show = param2 as StepClockShow
                val holder = param3 as ClockStepHolder
                (adapter.primaryListener as StepMenuHandler?)?.invoke(2, show, holder.rightDivider)
                // Returning true consumes the long click even when no listener is set, so no plain
                // click follows it.
                return true
            }
            // Actions 1 and other values differ only in the holder type.
            1 -> {
                val adapter = param1 as StepListAdapter
                val carton = param2 as CartonItem
                val holder = param3 as SummaryViewHolder2
                adapter.onStepLongClick?.invoke(holder.adapterPosition, carton.stepWithDream.step)
                return true
            }
            else -> {
                val adapter = param1 as StepListAdapter
                val carton = param2 as CartonItem
                val holder = param3 as StepViewHolder
                adapter.onStepLongClick?.invoke(holder.adapterPosition, carton.stepWithDream.step)
                return true
            }
        }
    }
}
