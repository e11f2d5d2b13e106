package app.clock.edit

import android.view.View
import nian.so.clock.StepClockShow

/**
 * Choice 0 sends menu action 1, and every other choice sends action 2. It does nothing when the
 * owner has no menu handler, and the clicked view must be non-null.
 */
class ChoiceClickListener(private val owner: BelmeTraFragment4, private val show: StepClockShow, private val choice: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (choice) {
            0 -> {
                (owner.mStepMenuHandler as StepMenuHandler?)?.onMenuAction(
                    1, show, view!!
                )
            }
            else -> {
                (owner.mStepMenuHandler as StepMenuHandler?)?.onMenuAction(
                    2, show, view!!
                )
            }
        }
    }
}
