/*
 * Handles taps on a step in the card list, choosing the action by kind. Kind 0 opens the step's
 * menu dialog, and any other kind opens the step editor for the tapped item.
 */
package app.money.ui

import android.os.Bundle

class StepClickHandler(private val fragment: CartonFragment, private val kind: Int) : (Any?, Any?) -> Unit {
    /**
     * The row hands (position, step); the position indexes the fragment's items, headers included.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val pos = p1 as Int
                val stepShow = fragment.items[pos]
                val stepId = stepShow.stepWithDream.step.id.toLong()
                StepDetailFragment2().apply {
                    arguments = Bundle()
                    arguments?.putLong("stepId", stepId)
                    arguments?.putInt("position", pos)
                    // Type -1 marks the menu as opened from the money list, so its actions post
                    // MoneyItemBottomMenuEvent with this position.
                    arguments?.putInt("type", -1)
                }.show(fragment.childFragmentManager, "menu")
            }

            else -> {
                fragment.openStepEditor(fragment.items[p1 as Int])
            }
        }
    }
}
