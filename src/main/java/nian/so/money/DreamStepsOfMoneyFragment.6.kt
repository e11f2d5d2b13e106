package nian.so.money

import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseFragment
import so.nian.android.R

class DreamStepsOfMoneyFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Must be read only while the view exists, or requireView() throws.
     */
    private val dreamImage: ImageView by lazy { requireView().findViewById<ImageView>(R.id.dreamimage) }
}
