/*
 * Deletes the shown step from NianStore by its id; a null id throws.
 */
package nian.so.clock

import nian.so.model.NianStore
import nian.so.model.deleteStep

internal suspend fun deleteStepOf(stepShow: StepClockShow) {
    NianStore.getInstance().deleteStep(stepShow.stepWithDream.step.id!!)
}
