package nian.so.money

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseFragment
import so.nian.android.R

class DreamStepsOfMoneyFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read only once the view exists; requireView() throws before then.
     */
    private val outBtn: View by lazy {
        requireView().findViewById<View>(R.id.left)
    }
}
