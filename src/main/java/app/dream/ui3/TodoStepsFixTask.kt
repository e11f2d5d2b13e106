package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.updateStep
import nian.so.view.DreamStepsOfTodoActivity

class TodoStepsFixTask(private val activity: DreamStepsOfTodoActivity) {
    suspend fun run() {
        if (activity.isDivide3) {
            withContext(Dispatchers.IO) {
                ResetStepTypeCoroutine(activity, null).invokeSuspend(Unit)
            }
        } else {
            activity.todoWraps.filter { it.step.type == 102 }.forEach {
                it.step.type = 101
                // The update time is stored in whole seconds.
                it.step.updateAt = System.currentTimeMillis() / 1000
                NianStore.getInstance().updateStep(it.step)
            }
        }
    }
} // TodoStepsFixTask
