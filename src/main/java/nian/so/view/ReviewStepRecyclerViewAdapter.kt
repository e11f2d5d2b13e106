/*
 * Builds a step list adapter that works like StepRecyclerViewAdapter but turns on review style
 * when dateValue is blank, meaning empty or only whitespace; every other argument goes straight
 * through.
 */
package nian.so.view

import androidx.fragment.app.FragmentActivity

import java.util.LinkedList

import nian.so.helper.StepItemClick
import nian.so.helper.StepWithDream

class ReviewStepRecyclerViewAdapter(
    activity: FragmentActivity,
    data: LinkedList<StepWithDream>,
    param: IntArray,
    currentStepTextSize: Float,
    currentStepSpace: Float,
    dateValue: String,
    listener: StepItemClick,
) :
    StepRecyclerViewAdapter(activity, data, param, currentStepTextSize, currentStepSpace, listener) {
    init {
        if (dateValue.isBlank()) {
            setReviewStyle(true) // 复盘样式
        }
    }
}
