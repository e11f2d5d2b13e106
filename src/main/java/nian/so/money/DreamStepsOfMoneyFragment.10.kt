package nian.so.money

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseFragment
import so.nian.android.R

class DreamStepsOfMoneyFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * First read must come after onCreateView; requireView() throws before then.
     */
    private val recyclerView: RecyclerView by lazy { requireView().findViewById(R.id.recyclerView) }

}
