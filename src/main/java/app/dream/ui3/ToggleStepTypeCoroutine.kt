/*
 * Sets a step's type to 11, or back to 0 when it is already 11, then stamps updateAt in seconds
 * and saves the step.
 */
package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.updateStep

fun toggleStepTypeCoroutine(step: Step) {
    if (step.type != 11) {
        step.setType(11)
    } else {
        step.type = 0
    }

    step.updateAt = System.currentTimeMillis() / 1000
    NianStore.getInstance().updateStep(step)
}
