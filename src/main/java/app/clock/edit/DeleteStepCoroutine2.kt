/*
 * Deletes the fragment's current step from the store by its id.
 */
package app.clock.edit

import nian.so.model.NianStore
import nian.so.model.deleteStep

/**
 * 删除当前记录（协程版本）
 */
fun deleteStepCoroutine2(fragment: StepEditFragment) {
    // Without a step nothing is deleted.
    val stepId = fragment.step?.id ?: return
    NianStore.getInstance().deleteStep(stepId)
}
