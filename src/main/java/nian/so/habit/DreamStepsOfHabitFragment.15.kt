package nian.so.habit

import android.widget.TextView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    // Calendar summary line, looked up in the fragment's view on first use.
    private val calendarTitleValue: TextView by lazy {
        // Throws IllegalStateException if first read before the view exists.
        requireView().findViewById<TextView>(R.id.calendarTitleValue)
    }

}
