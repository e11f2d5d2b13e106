package app.money.ui

import android.os.Bundle

class StepClickHandler(private val fragment: CartonFragment, private val kind: Int) : (Any?, Any?) -> Unit {
    /**
     * p1 must be a CartonItem, and for kind 0 p2 an Int, or the casts throw.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val stepShow = p1 as CartonItem
                val pos = p2 as Int
                val stepId = stepShow.stepWithDream.step.id.toLong()
                StepDetailFragment2().apply {
                    arguments = Bundle()
                    arguments?.putLong("stepId", stepId)
                    arguments?.putInt("position", pos)
                    // A negative type makes the detail menu post money-list events with this
                    // position.
                    arguments?.putInt("type", -1)
                }.show(fragment.childFragmentManager, "menu")
            }

            else -> {
                fragment.openStepEditor(p1 as CartonItem)
            }
        }
    }
}
