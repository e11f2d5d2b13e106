package nian.so.clock

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfClockFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * First access must come after onCreateView, or requireView throws IllegalStateException.
     */
    private val dreamName: TextView by lazy {
        requireView().findViewById<TextView>(R.id.dreamName)
    }

}
