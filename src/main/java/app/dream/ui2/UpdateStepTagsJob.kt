/*
 * Rewrites the tag lists of every step whose change item is chosen, using selectedTags. Each step
 * is then saved again, with its step menu stored as JSON in sExt1.
 */
package app.dream.ui2

import app.core.CommonHelpers
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.getStepMenu
import nian.so.model.queryStepById

suspend fun StepTagFragment.updateStepTagsJob(isAdd: Boolean) {
    changeItems.filter { it.choose }.forEach { changeItem ->
        val step = NianStore.getInstance().queryStepById(changeItem.id)
        // Items whose step can no longer be found are skipped.
        if (step != null) {
            val stepMenu = step.getStepMenu()
            if (isAdd) {
                stepMenu.tags.removeAll(selectedTags)
            } else {
                stepMenu.tags.addAll(selectedTags)
            }
            // distinct keeps one copy of each tag, so repeats produced by the merge are dropped.
            stepMenu.tags = ArrayList(stepMenu.tags.distinct())

            step.sExt1 = GsonHelper.getInstance().toJson(stepMenu)
            CommonHelpers.updateStep("getInstance(...)", step)
        }
    }
}
