/*
 * Deletes every step whose parsed tag name matches tagName, scanning all tagged steps once.
 */
package app.tag

import nian.so.model.NianStore
import nian.so.model.deleteStep
import nian.so.model.queryStepTags
import nian.so.money.getStepTagShow

class DeleteTagStepsJob(
    private val tagName: String
) {
    fun run() {
        NianStore.getInstance().queryStepTags().forEach { step ->
            val tag = step.content.getStepTagShow()
            // All matches are deleted, so duplicate tags under one name all go.
            if (tag.name == tagName) {
                NianStore.getInstance().deleteStep(step.id)
            }
        }
    }
}
