package nian.so.clock

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfClockFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * First access must come after the view exists; requireView() throws before then.
     */
    private val recyclerView: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
    }

}
