/*
 * Inserts content as a step on IO, then reloads the chats at the new step id and clears input
 * through InputClearAction.
 */
package app.actions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DelayedReplyTask(
    private val fragment: ChatListFragment,
    private val content: String,
) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            fragment.insertStepCoroutine(content)
        }.let { stepId ->
            fragment.loadChats(stepId) { InputClearAction(fragment, 0).invoke() }
        }
    }
}
