package nian.so.clock

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfClockFragment :
    BaseDefaultFragment(),
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read only while the view exists; lazy keeps the first view's TextView.
     */
    private val dreamDesc: TextView by lazy {
        requireView().findViewById<TextView>(R.id.dreamDesc)
    }

}
