package nian.so.habit

import android.widget.TextView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    /**
     * Cached after first access, which must happen while the fragment has a view, since
     * requireView throws otherwise.
     */
    private val linkDayValue: TextView by lazy {
        requireView().findViewById<TextView>(R.id.linkDayValue)
    }

}
