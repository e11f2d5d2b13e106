/*
 * Reuses BaseStepAdapter unchanged except for forcing its compact layout. It also passes false for
 * one further constructor flag of the base class.
 */
package app.dream.ui3

import androidx.fragment.app.FragmentActivity
import nian.so.helper.StepItemClick
import nian.so.helper.StepWithDream

class StepItemAdapter(activity: FragmentActivity, data : java.util.AbstractList<StepWithDream>, param: IntArray, textSize: Float, lineMultiplier: Float, listener: StepItemClick) : BaseStepAdapter(activity, data, param, textSize, lineMultiplier, false, listener) {
    override fun useCompactLayout(): Boolean {
        return true
    }
}
