package nian.so.money

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseFragment
import so.nian.android.R

class DreamStepsOfMoneyFragment : BaseFragment(),SwipeRefreshLayout.OnRefreshListener  {
    /**
     * Read only after the view exists; lazy keeps the first lookup.
     */
    private val monthOutValue: TextView by lazy { requireView().findViewById<TextView>(R.id.monthOutValue) }
}
