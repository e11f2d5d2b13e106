/*
 * Waits 200 ms, saves on the IO dispatcher and posts action code 1. After 300 ms it posts code 5,
 * without dismissing the fragment.
 */
package app.step.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.event.TodoItemEditAction
import org.greenrobot.eventbus.EventBus

suspend fun saveFinalCoroutine(fragment: StepEditFragment) {
    delay(200)
    withContext(Dispatchers.IO) { saveEditedStep(fragment) }
    EventBus.getDefault().post(TodoItemEditAction(1, fragment.stepId, fragment.step!!))
    delay(300)
    EventBus.getDefault().post(TodoItemEditAction(5, fragment.stepId, fragment.step!!))
}
