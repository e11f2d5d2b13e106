/*
 * Saves at once on the IO dispatcher and posts action code 1. After 200 ms it posts code 2 and
 * dismisses.
 */
package app.step.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.event.TodoItemEditAction
import org.greenrobot.eventbus.EventBus

suspend fun saveAndCloseCoroutine(fragment: StepEditFragment) {
    withContext(Dispatchers.IO) { saveEditedStep(fragment) }
    EventBus.getDefault().post(TodoItemEditAction(1, fragment.stepId, fragment.step!!))
    delay(200)
    // The second post reuses the same stepId and step object as the first.
    EventBus.getDefault().post(TodoItemEditAction(2, fragment.stepId, fragment.step!!))
    fragment.dismiss()
}
