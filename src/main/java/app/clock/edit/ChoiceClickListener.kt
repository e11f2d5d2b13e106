package app.clock.edit

import android.view.View
import nian.so.clock.StepClockShow

/**
 * Choice 0 sends menu action 1, and every other choice sends action 2. It does nothing when the
 * owner adapter has no menu handler, and the clicked view must be non-null.
 */
class ChoiceClickListener(private val owner: MultiTypeListAdapter, private val show: StepClockShow, private val choice: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (choice) {
            0 -> {
                (owner.primaryListener as StepMenuHandler?)?.invoke(
                    1, show, view!!
                )
            }
            else -> {
                (owner.primaryListener as StepMenuHandler?)?.invoke(
                    2, show, view!!
                )
            }
        }
    }
}
