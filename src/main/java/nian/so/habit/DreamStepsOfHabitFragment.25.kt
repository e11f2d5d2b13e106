package nian.so.habit

import android.os.Bundle
import android.widget.TextView
import nian.so.view.BaseDefaultFragment
import so.nian.android.R

class DreamStepsOfHabitFragment : BaseDefaultFragment() {

    override fun notifyStepDataSetChanged() {
    }

    override fun onRefreshDataAndView() {
    }

    companion object {
        fun newInstance(dreamId: Long) = DreamStepsOfHabitFragment().apply {
            this.arguments = Bundle().also {
                // Anything reading this argument must use the same "dreamId" key.
                it.putLong("dreamId", dreamId)
            }
        }
    }

    /**
     * First access must come after the view exists; requireView() throws before that.
     */
    private val numberSummaryScope: TextView by lazy {
        requireView().findViewById<TextView>(R.id.numberSummaryScope)
    }

}
