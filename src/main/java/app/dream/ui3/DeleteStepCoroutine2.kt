/*
 * Deletes the given step from the shared NianStore by its id.
 */
package app.dream.ui3

import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.deleteStep

suspend fun DeleteStepCoroutine2(step: Step) {
    val store = NianStore.getInstance()
    store.deleteStep(step.id)
}
