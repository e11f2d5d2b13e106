package app.tag

import nian.so.model.NianStore
import nian.so.model.deleteStep
import nian.so.model.queryStepTags

class DeleteTagStepsJob(
    private val tagName: String
) {
    /**
     * Blocking store calls. Every step whose parsed name equals tagName is deleted, not just the
     * first.
     */
    fun run() {
        NianStore.getInstance().queryStepTags().forEach { step ->
            val tag = com.bumptech.glide.d_2.u(step.content)
            if (tag.name == tagName) {
                NianStore.getInstance().deleteStep(step.id)
            }
        }
    }
}
