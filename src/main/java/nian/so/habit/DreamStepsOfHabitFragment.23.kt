package nian.so.habit

import android.view.View
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    /**
     * Read only once the view exists, since requireView throws before that.
     */
    private val numberSummaryLayout: View by lazy { requireView().findViewById<View>(R.id.numberSummaryLayout) }
}
