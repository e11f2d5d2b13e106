package nian.so.clock

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfClockFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Throws if first read before the view exists; later reads reuse that lookup.
     */
    private val timeNotify: TextView by lazy {
        requireView().findViewById<TextView>(R.id.timeNotify)
    }

}
