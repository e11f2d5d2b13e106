package nian.so.habit

import androidx.recyclerview.widget.RecyclerView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    /**
     * Access only once the view exists; requireView throws before that.
     */
    private val recyclerViewNumberSummary: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.recyclerViewNumberSummary)
    }
}
