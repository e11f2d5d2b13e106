/*
 * Moves or copies selected chat entries into steps. When the fragment has a dream, each item's
 * existing step gets the target dreamId and is saved through CommonHelpers.updateStep. Otherwise
 * each chat becomes a new Step, and if deleteSource is set, its source step is deleted after the
 * insert.
 */
package app.actions

import app.core.CommonHelpers
import nian.so.chattext.ChatTextSelected
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.deleteStep
import nian.so.model.insertStep

class ChatStepImporter(
    private val fragment: ChatSelectFragment,
    private val items: ArrayList<ChatTextSelected>,
    private val dreamId: Long?,
    private val deleteSource: Boolean,
) {
    fun run() {
        if (fragment.hasDream()) {
            for (item in items) {
                // The local copy is needed because inside apply a bare dreamId would name the
                // step's own field.
                val dreamId = this.dreamId

                val step = item.step.apply { this.dreamId = dreamId }
                CommonHelpers.updateStep("getInstance(...)", step)
            }
            return
        }

        for (item in items) {
            val step = item.step
            val chatText = item.chat
            val newType = if (chatText.type == 0) 406 else 405

            val newStep = Step().apply {
                createAt = step.createAt
                updateAt = step.createAt
                content = chatText.content ?: ""
                type = newType
                dreamId = this@ChatStepImporter.dreamId
            }

            NianStore.getInstance().insertStep(newStep)

            if (deleteSource) {
                NianStore.getInstance().deleteStep(step.id.toLong())
            }
        }
    }
}
