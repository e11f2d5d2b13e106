package nian.so.clock

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfClockFragment : BaseDefaultFragment(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Resolved on first use, which must come while the view exists, since requireView throws
     * otherwise.
     */
    private val clockStart: MaterialButton by lazy { requireView().findViewById<MaterialButton>(R.id.clockStart) }
}
