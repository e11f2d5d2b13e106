package nian.so.clock

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfClockFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * requireView() throws before the view exists; lazy keeps the first view's instance.
     */
    private val bottomLayout: View by lazy {
        requireView().findViewById<View>(R.id.bottomLayout)
    }
}
