/*
 * Sets up the shared BaseStepsAdapter for one dream's steps: it hides the dream name on each step
 * and uses the step-edit pop-up menu.
 */
package nian.so.view

import androidx.fragment.app.FragmentActivity

import nian.so.helper.StepItemClick
import nian.so.helper.StepWithDream

import sa.nian.so.R

class DreamStepsRecyclerViewAdapter(
    activity: FragmentActivity,
    param: IntArray,
    data: List<StepWithDream>,
    listener: StepItemClick,
    currentStepTextSize: Float,
    currentStepSpace: Float
) : BaseStepsAdapter(activity, data, param, currentStepTextSize, currentStepSpace, true, listener) {

    override fun useDreamName(): Boolean {
        return false
    }

    override fun getPopMenuLayout(): Int {
        return R.menu.pop_step_edit
    }
}
