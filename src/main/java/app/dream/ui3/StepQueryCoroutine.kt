/*
 * Loads the step linked to the image by its stepId; the !! throws if no such step is found.
 */
package app.dream.ui3

import nian.so.model.NianImage
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryStepById

/**
 * 关联的步骤
 */
class StepQueryCoroutine(private val image: NianImage) {
    suspend fun run() : Step{
        return NianStore.getInstance().queryStepById(image.stepId)!!
    }
}
