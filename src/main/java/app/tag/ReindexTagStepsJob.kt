/*
 * Writes each tag's position in tagList into the index of the step carrying that tag, then saves
 * the step.
 */
package app.tag

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryStepTags
import nian.so.model.updateStep
import nian.so.money.TagShow
import nian.so.money.getStepTagShow

class ReindexTagStepsJob(
    private val tagList: List<TagShow>
) {
    fun run() {
        val currentSteps = NianStore.getInstance().queryStepTags()
        // associateBy keeps the last step for each name, so only that one is updated; tags with no
        // step are skipped.
        val stepsMap = currentSteps.associateBy { step ->
            step.content.getStepTagShow().name
        }
        tagList.forEachIndexed { index, tag ->
            stepsMap[tag.name]?.let { step ->
                val newContent = step.content.getStepTagShow().let {
                    it.index = index
                    GsonHelper.getInstance().toJson(it)
                }
                step.content = newContent
                NianStore.getInstance().updateStep(step)
            }
        }
    }
}
