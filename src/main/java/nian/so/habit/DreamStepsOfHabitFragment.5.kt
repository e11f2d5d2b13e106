package nian.so.habit

import androidx.appcompat.widget.AppCompatTextView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {
    /**
     * Read only after onCreateView; requireView throws before the view exists.
     */
    private val tvTitle: AppCompatTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle)
    }

}
