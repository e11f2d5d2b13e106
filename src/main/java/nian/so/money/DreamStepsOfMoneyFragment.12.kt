package nian.so.money

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseFragment
import so.nian.android.R

class DreamStepsOfMoneyFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    // Income button, looked up lazily from the fragment's root view
    private val inBtn: View by lazy {
        // First access must come while the view exists, or requireView() throws
        // IllegalStateException.
        requireView().findViewById<View>(R.id.right)
    }

}
