package nian.so.money

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseFragment
import so.nian.android.R

class DreamStepsOfMoneyFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cached on first read; read only while the fragment has a view.
     */
    private val diffValue: TextView by lazy {
        requireView().findViewById<TextView>(R.id.diffValue)
    }
}
