package nian.so.money

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseFragment
import so.nian.android.R

class DreamStepsOfMoneyFragment : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Looked up on first use; requireView throws before the view exists.
     */
    private val currentYear: TextView by lazy {
        requireView().findViewById<TextView>(R.id.currentYear)
    }
}
