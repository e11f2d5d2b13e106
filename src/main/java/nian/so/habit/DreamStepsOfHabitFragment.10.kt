package nian.so.habit

import androidx.recyclerview.widget.RecyclerView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {
    /**
     * Read only after the view exists; requireView throws before then.
     */
    private val recyclerViewCalendar: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewCalendar)
    }
}
