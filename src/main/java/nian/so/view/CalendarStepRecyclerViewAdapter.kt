package nian.so.view

import android.app.Activity

import nian.so.helper.StepItemClick
import nian.so.helper.StepWithDream

import sa.nian.so.R

class CalendarStepRecyclerViewAdapter(
        activity: Activity,
        param: IntArray,
        data: List<StepWithDream>,
        currentStepTextSize: Float,
        listener : StepItemClick
) : BaseStepsAdapter(
        activity, data, param, currentStepTextSize, listener){

    /**
     * Calendar variant of the shared step adapter: it uses its own popup menu and shows the dream
     * name.
     */
    override fun getPopMenuLayout(): Int {
        return R.menu.pop_step_calendar
    }

    override fun useDreamName(): Boolean {
        return true
    }
}
