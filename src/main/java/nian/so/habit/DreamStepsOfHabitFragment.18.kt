package nian.so.habit

import android.widget.ProgressBar
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {


    /**
     * requireView throws if read before the view exists; lazy keeps the first lookup.
     */
    private val scorePb: ProgressBar by lazy { requireView().findViewById<ProgressBar>(R.id.scorePb) }

}
