package nian.so.clock

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfClockFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * First access must come after the view exists, or requireView throws.
     */
    private val emptyMsg: View by lazy {
        requireView().findViewById<View>(R.id.emptyMsg)
    }
}
