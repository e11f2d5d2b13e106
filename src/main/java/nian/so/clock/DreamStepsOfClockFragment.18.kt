package nian.so.clock

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nian.so.view.BaseDefaultFragment

class DreamStepsOfClockFragment() : BaseDefaultFragment(),
    SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Values travel in the arguments bundle, which Android restores when it recreates the
         * fragment, unlike constructor parameters.
         */
        fun newInstance(dreamId: Long, come4: String): DreamStepsOfClockFragment {
            val fragment = DreamStepsOfClockFragment()
            val args = Bundle().apply {
                putLong("dreamId", dreamId)
                putString("come4", come4)
            }
            fragment.setArguments(args)
            return fragment
        }
    }

    fun editItem(stepShow: StepClockShow) {
    }
}
