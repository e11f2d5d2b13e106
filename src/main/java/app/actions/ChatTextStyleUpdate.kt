/*
 * Toggles a chat message's stored type between 0 and 1, then rebuilds the fragment's items.
 */
package app.actions

import nian.so.chattext.ChatTextShow
import nian.so.helper.GsonHelper
import nian.so.helper.getChatTextItem
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.updateStep

suspend fun ChatFragment.chatTextStyleUpdate(show: ChatTextShow) {
    val store = NianStore.getInstance()
    val step = queryStepById(store, show.id)
    if (step != null) {
        val item = step.content.getChatTextItem()
        // Decides from the displayed show.type, not the stored type: 0 becomes 1 and 1 becomes 0.
        // Any other value leaves the step unchanged.
        val v = when (show.type) {
            0 -> {
                val newItem = item.copy(type = 1)
                newItem
            }
            1 -> {
                val newItem = item.copy(type = 0)
                newItem
            }
            else -> {
                null
            }
        }
        if (v != null) {
            step.content = GsonHelper.getInstance().toJson(v)
            updateStep(NianStore.getInstance(), step)
        }
    }
    // Runs even when no step has show.id, so the list is rebuilt in every case.
    reloadItems()
}
