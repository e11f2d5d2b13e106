package nian.so.habit

import com.google.android.material.floatingactionbutton.FloatingActionButton
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    /**
     * First access must follow onCreateView, since requireView throws before then.
     */
    private val fab: FloatingActionButton by lazy {
        requireView().findViewById<FloatingActionButton>(R.id.fab)
    }
}
