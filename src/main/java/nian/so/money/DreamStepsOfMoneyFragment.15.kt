package nian.so.money

import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseFragment
import so.nian.android.R

class DreamStepsOfMoneyFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * First read must follow view creation, since requireView() throws before then; the lookup is
     * then cached.
     */
    private val emptyMsg: View by lazy {
        requireView().findViewById<View>(R.id.emptyMsg)
    }

    companion object {
        fun instance(dreamId: Long, come4: String) =
            DreamStepsOfMoneyFragment().apply {
                // Arguments survive system recreation of the fragment, unlike constructor
                // parameters.
                arguments = Bundle().apply {
                    putLong("dreamId", dreamId)
                    putString("come4", come4)
                }
            }

    }
}
