package nian.so.clock

import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfClockFragment : BaseDefaultFragment(),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * First access must come after the view exists, or requireView() throws.
     */
    private val dreamImage: ImageView by lazy {
        requireView().findViewById<ImageView>(R.id.dreamImage)
    }

    override fun onRefresh() {
    }
}
