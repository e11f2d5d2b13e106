/*
 * Waits 200 ms, posts edit action code 3 for the loaded step, then dismisses without saving.
 */
package app.step.edit

import kotlinx.coroutines.delay
import nian.so.event.TodoItemEditAction
import org.greenrobot.eventbus.EventBus

suspend fun delayedCloseCoroutine(fragment: StepEditFragment) {
    delay(200)
    EventBus.getDefault().post(TodoItemEditAction(3, fragment.stepId, fragment.step!!))
    fragment.dismiss()
}
