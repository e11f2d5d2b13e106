package app.actions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.Step

suspend fun ChatFragment.clearInputText(step: Step) {
    // Clears the edit flag on every StepChatShow entry off the main thread.
    withContext(Dispatchers.IO) {
        items.forEach {
            if(it is StepChatShow && it.beingEdit) {
                it.beingEdit = false
            }
        }
    }
    // Reset on the caller's context, only after all flags are cleared.
    getInputEdit().setText("")
    applyColors()
}
