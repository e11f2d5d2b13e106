package nian.so.habit

import android.widget.ProgressBar
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    /**
     * Resolved once on first use; requireView throws if the view doesn't exist yet.
     */
    private val calendarPb: ProgressBar by lazy { requireView().findViewById<ProgressBar>(R.id.calendarPb) }

}
