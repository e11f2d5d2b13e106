package nian.so.habit

import android.view.View
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {
    /**
     * Read only after view creation; the first lookup stays cached.
     */
    private val numberLayout: View by lazy {
        requireView().findViewById<View>(R.id.numberLayout)
    }
}
