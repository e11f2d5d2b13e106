/*
 * Writes a step to the shared store, then asks the check-in fragment to reload its steps.
 */
package app.habit.ui

import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.updateStep

class StepSaver(
    private val step: Step,
    private val parent: HabitCheckinFragment
) {
    fun save() {
        try {
            NianStore.getInstance().updateStep(step)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        parent.reloadSteps()
    }
}
