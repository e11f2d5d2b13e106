package nian.so.habit

import androidx.recyclerview.widget.RecyclerView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    /**
     * Touch only after onCreateView; requireView throws before then, and lazy keeps the first
     * lookup.
     */
    private val recyclerViewLinkDay: RecyclerView by lazy {
        requireView().findViewById(R.id.recyclerViewLinkDay)
    }
}
