/*
 * Deletes one outline step on the IO dispatcher after lowering and saving the stored index of each
 * later item, then toasts and refreshes the list on the calling context.
 */
package nian.so.outline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.GsonHelper
import nian.so.helper.toast
import nian.so.model.NianStore
import nian.so.model.deleteStep
import nian.so.model.updateStep

class DeleteStepCoroutine(private val outline: DreamStepsOfOutlineA, private val position: Int, private val stepId: Long) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            val updateTime = System.currentTimeMillis() / 1000

            // Items after the deleted one move up by one
            for (i in position + 1..outline.data.lastIndex) {
                val entity: OutlineItem = outline.data[i]
                val step = entity.step
                val content = entity.contentOfOutline
                // Decrements the stored value rather than setting it from i; with position 2 in a
                // five-item list, only items 3 and 4 are rewritten.
                content.index -= 1
                step.content = GsonHelper.instance.toJson(content)
                step.updateAt = updateTime
                NianStore.getInstance().updateStep(step)
            }
            NianStore.getInstance().deleteStep(stepId)
        }
        outline.toast("已删除")
        outline.updateListView()
    }
}
