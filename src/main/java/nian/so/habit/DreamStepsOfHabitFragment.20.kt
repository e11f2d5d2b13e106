package nian.so.habit

import android.widget.ProgressBar
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    /**
     * Access only while the view exists; requireView throws otherwise.
     */
    private val numberPb: ProgressBar by lazy { requireView().findViewById<ProgressBar>(R.id.numberPb) }

}
