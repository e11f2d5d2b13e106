package nian.so.money

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseFragment
import so.nian.android.R

class DreamStepsOfMoneyFragment : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Touch only once the view exists; requireView() throws before onCreateView.
     */
    private val currentMonth by lazy { requireView().findViewById<TextView>(R.id.currentMonth) }

}
