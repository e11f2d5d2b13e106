/*
 * Sets type 11 on any step not already of type 11, otherwise sets it to 0. It then stamps updateAt
 * in epoch seconds and saves the step through updateStep.
 */
package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.updateStep

class ToggleStepTypeTask(private val step: Step) {
    fun run() {
        if (step.type != 11) {
            step.setType(11)
        } else {
            step.type = 0
        }
        val nowTime = System.currentTimeMillis() / 1000
        step.updateAt = nowTime
        val dbHelper = NianStore.getInstance()
        dbHelper.updateStep(step)
    }
}
