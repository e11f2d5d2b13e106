/*
 * Sets each selected step's dreamId to the target and saves it with its own updateStep call. A
 * failure part way through leaves the earlier steps already moved.
 */
package app.dream.ui3

import nian.so.helper.GsonHelper
import nian.so.helper.StepTypeHelper
import nian.so.model.NianStore
import nian.so.model.updateStep
import nian.so.view.DreamMergePartActivity
import nian.so.view.StepSelected

/**
 * 将进展转移到目标梦想，并可按设置重新判定类型。
 */
class MergeStepsTask(
    private val results: ArrayList<StepSelected>,
    private val targetDreamId: Long,
    private val host: DreamMergePartActivity
) {

    fun run() {
        for (item in results) {
            val step = item.step
            step.dreamId = targetDreamId
            if (host.retypeSteps.value) {
                val imagesJson = step.images
                // Empty or null image JSON passes null images to getType; otherwise the JSON is
                // parsed first.
                val images = if (imagesJson.isNullOrEmpty()) {
                    null
                } else {
                    GsonHelper.images(imagesJson)
                }
                step.type = StepTypeHelper.getType(step.content, images)
            }
            updateStep(NianStore.getInstance(), step)
        }
    }
}
