package nian.so.habit

import android.widget.TextView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    /**
     * First read must follow onCreateView; requireView throws before then.
     */
    private val scoreTitleValue: TextView by lazy {
        requireView().findViewById<TextView>(R.id.scoreTitleValue)
    }
}
