/*
 * Deletes one stored step per list element, blocking and one at a time. An empty list does
 * nothing.
 */
package app.actions

import nian.so.chattext.ChatTextSelected
import nian.so.model.NianStore
import nian.so.model.deleteStep

internal class DeleteStepsAction(private val chats: ArrayList<Any>) {
    operator fun invoke() {
        if (chats.isNotEmpty()) {
            // Each element must be a ChatTextSelected, or the cast throws.
            chats.forEachIndexed { i, stepSelected ->
                NianStore.getInstance().deleteStep((stepSelected as ChatTextSelected).step.id.toLong())
            }
        }
    }
}
