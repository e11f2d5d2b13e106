package nian.so.clock

import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfClockFragment : BaseDefaultFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Looked up on first access; requireView throws while the fragment has no view.
     */
    private val dreamCover: ImageView by lazy {
        requireView().findViewById(R.id.dreamCover)
    }

}
