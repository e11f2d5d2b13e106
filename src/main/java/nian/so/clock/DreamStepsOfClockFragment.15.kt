package nian.so.clock

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfClockFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Resolved once on first access; requireView throws before the view exists.
     */
    private val clockShow: TextView by lazy {
        requireView().findViewById<TextView>(R.id.clockShow)
    }

}
