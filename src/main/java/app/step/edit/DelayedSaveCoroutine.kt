/*
 * Waits 200 ms, saves the step on the IO dispatcher, posts action code 1, then dismisses after
 * another 200 ms.
 */
package app.step.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.event.TodoItemEditAction
import org.greenrobot.eventbus.EventBus

suspend fun delayedSaveCoroutine(fragment: StepEditFragment) {
    delay(200)
    withContext(Dispatchers.IO) { saveEditedStep(fragment) }
    // Posted only after the save returns; throws if step is null.
    EventBus.getDefault().post(TodoItemEditAction(1, fragment.stepId, fragment.step!!))
    delay(200)
    fragment.dismiss()
}
