package nian.so.clock

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfClockFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read only after the view exists; requireView throws otherwise.
     */
    private val clockMask: View by lazy {
        requireView().findViewById(R.id.clockMask) as View
    }
}
