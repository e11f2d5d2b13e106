/*
 * Adapts BaseStepsAdapter by passing false for its sixth constructor flag, supplying the
 * pop_step_home popup menu and returning true from useDreamName.
 */
package nian.so.view

import androidx.fragment.app.FragmentActivity
import nian.so.helper.StepItemClick
import nian.so.helper.StepWithDream
import sa.nian.so.R

open class StepRecyclerViewAdapter(activity: FragmentActivity,data: List<StepWithDream>,param: IntArray,
                         currentStepTextSize: Float, currentStepSpace: Float, listener: StepItemClick)
    : BaseStepsAdapter(activity, data,param,currentStepTextSize, currentStepSpace, false, listener) {

    override fun getPopMenuLayout(): Int {
        return R.menu.pop_step_home
    }

    override fun useDreamName(): Boolean {
        return true
    }
}
