package nian.so.clock

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfClockFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read only once the view exists; requireView throws IllegalStateException before then.
     */
    private val clockShow2: TextView by lazy {
        requireView().findViewById<TextView>(R.id.clockShow2)
    }

}
