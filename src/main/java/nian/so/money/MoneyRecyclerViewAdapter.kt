/*
 * Reuses BaseStepsAdapter for money steps and passes its constructor arguments straight through,
 * plus a fixed true flag. It supplies the money popup menu and turns off the dream name on items.
 */
package nian.so.money

import androidx.fragment.app.FragmentActivity
import nian.so.helper.StepItemClick
import nian.so.helper.StepWithDream
import nian.so.view.BaseStepsAdapter
import sa.nian.so.R

open class MoneyRecyclerViewAdapter(
    activity: FragmentActivity,
    data: MutableList<StepWithDream>,
    param: IntArray,
    currentStepTextSize: Float,
    currentStepSpace: Float,
    listener: StepItemClick
) :
        BaseStepsAdapter(activity, data, param, currentStepTextSize, currentStepSpace, true, listener) {

    override fun getPopMenuLayout(): Int {
        return R.menu.pop_step_money
    }

    override fun useDreamName(): Boolean {
        return false
    }
}
