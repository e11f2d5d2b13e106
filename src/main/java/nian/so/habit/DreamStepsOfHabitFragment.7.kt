package nian.so.habit

import androidx.appcompat.widget.AppCompatTextView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {
    /**
     * Access only while the view exists, since requireView throws otherwise.
     */
    private val tvFrequency: AppCompatTextView by lazy {
        requireView().findViewById<AppCompatTextView>(R.id.tvFrequency)
    }
}
