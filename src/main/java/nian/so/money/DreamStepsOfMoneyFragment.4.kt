package nian.so.money

import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseFragment
import so.nian.android.R

class DreamStepsOfMoneyFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * First access must follow view creation; requireView() throws before then.
     */
    private val dreamCover: ImageView by lazy { requireView().findViewById<ImageView>(R.id.dreamCover) }

}
