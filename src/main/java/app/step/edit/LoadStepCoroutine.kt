/*
 * Queries the store for fragment.stepId and stores the result in fragment.step.
 */
package app.step.edit

import nian.so.model.NianStore
import nian.so.model.queryStepById

suspend fun loadStepCoroutine(fragment: StepEditFragment) {
    fragment.step = NianStore.getInstance().queryStepById(fragment.stepId)
}
