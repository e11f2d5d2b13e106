/*
 * Adapter for search-result step lists, built on BaseStepsAdapter with belmeTra off, highlighting
 * on, dream names shown and the home step pop-up menu. The keyword is passed to the base through
 * setKeyword when the adapter is created and again on each updateKeyword call.
 */
package nian.so.view

import androidx.fragment.app.FragmentActivity

import nian.so.helper.StepItemClick
import nian.so.helper.StepWithDream

import sa.nian.so.R

class SearchRecyclerViewAdapter(
    activity: FragmentActivity,
    param: IntArray,
    data: List<StepWithDream>,
    listener: StepItemClick,
    currentStepTextSize: Float,
    currentStepSpace: Float,
    keyword: String = ""
) : BaseStepsAdapter(
    activity = activity,
    data = data,
    param = param,
    currentStepTextSize = currentStepTextSize,
    currentStepSpace = currentStepSpace,
    belmeTra = false,
    listener = listener
) {
    private var kwd: String = ""

    init {
        kwd = keyword
        setKeyword(keyword)
        setSupportHighlight(true)
    }

    /**
     * kwd and the base keyword are always set together. Calling this with no argument clears both
     * to an empty keyword.
     */
    fun updateKeyword(kw: String = "") {
        kwd = kw
        setKeyword(kw)
    }


    override fun getPopMenuLayout(): Int {
        return R.menu.pop_step_home
    }

    override fun useDreamName(): Boolean {
        return true
    }
}
