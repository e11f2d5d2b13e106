package app.tag

import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryStepTags
import nian.so.model.updateStep
import nian.so.money.TagShow

class ReindexTagStepsJob(
    private val tagList: List<TagShow>
) {
    fun run() {
        val currentSteps = NianStore.getInstance().queryStepTags()
        // associateBy keeps the last step per name, so only that step is rewritten when names
        // repeat.
        val stepsMap = currentSteps.associateBy { step ->
            com.bumptech.glide.d_2.u(step.content).name
        }
        // A tag's position in tagList becomes its stored index, starting at 0. Tags with no
        // matching step are skipped.
        tagList.forEachIndexed { index, tag ->
            stepsMap[tag.name]?.let { step ->
                val newContent = com.bumptech.glide.d_2.u(step.content).let {
                    it.index = index
                    GsonHelper.getInstance().toJson(it)
                }
                step.content = newContent
                NianStore.getInstance().updateStep(step)
            }
        }
    }
}
