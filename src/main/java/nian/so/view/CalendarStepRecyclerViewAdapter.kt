/*
 * Calendar variant of BaseStepsAdapter. It forwards every constructor argument with a fixed false
 * flag, supplies the pop_step_calendar menu for step items and asks the base to show dream names.
 */
package nian.so.view

import androidx.fragment.app.FragmentActivity

import nian.so.helper.StepItemClick
import nian.so.helper.StepWithDream

import sa.nian.so.R

class CalendarStepRecyclerViewAdapter(
        activity: FragmentActivity,
        param: IntArray,
        data: List<StepWithDream>,
        currentStepTextSize: Float,
        currentStepSpace: Float,
        listener : StepItemClick
) : BaseStepsAdapter(
        activity, data, param, currentStepTextSize, currentStepSpace, false, listener){

    override fun getPopMenuLayout(): Int {
        return R.menu.pop_step_calendar
    }

    override fun useDreamName(): Boolean {
        return true
    }
}
