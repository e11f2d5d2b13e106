package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.StepTodoWrap
import nian.so.view.DreamStepsOfTodoActivity

class TodoStepsLoadCoroutine(
    private val keep: Int,
    private val step: StepTodoWrap,
    private val activity: DreamStepsOfTodoActivity
) {

    suspend fun run() {
        if (!activity.isDivide3) {
            withContext(Dispatchers.IO) { ReorderTodoSteps(keep, null, step, activity).invokeSuspend(Unit) }
        } else {
            // In divide-3 mode the step type is set to 101 and the done count is refreshed; the
            // StepTodoWrap is not used on this path.
            withContext(Dispatchers.IO) {
                UpdateStepTypeCoroutine(
                    keep,
                    activity,
                    101,
                    null
                ).invokeSuspend(Unit)
            }
            activity.updateDoneCount()
        }
        activity.todoAdapter?.notifyDataSetChanged()
    }
}
