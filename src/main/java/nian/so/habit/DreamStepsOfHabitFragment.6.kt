package nian.so.habit

import androidx.appcompat.widget.AppCompatTextView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    /**
     * UI Component START
     */

    private val tvDesc: AppCompatTextView by lazy {
        // Lookup runs on first read; requireView throws if no view exists then.
        requireView().findViewById<AppCompatTextView>(R.id.tvDesc)
    }

    /**
     * UI Component END
     */

}
