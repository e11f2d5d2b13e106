package nian.so.clock

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfClockFragment : BaseDefaultFragment(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read only after onCreateView; requireView throws before the view exists.
     */
    private val bottomLayoutLine: View by lazy {
        requireView().findViewById<View>(R.id.bottomLayoutLine)
    }

}
