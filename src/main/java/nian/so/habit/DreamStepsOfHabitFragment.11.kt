package nian.so.habit

import androidx.recyclerview.widget.RecyclerView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    /**
     * First access must follow view creation; the lookup is then cached.
     */
    private val recyclerViewScore: RecyclerView by lazy { view?.findViewById<RecyclerView>(R.id.recyclerViewScore)!! }
}
