package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.StepTodoWrap
import nian.so.view.DreamStepsOfTodoActivity

class TodoStepsRefreshJob(
    private val dreamId: Int,
    private val wrap: StepTodoWrap,
    private val activity: DreamStepsOfTodoActivity
) {
    suspend fun run() {
        if (!activity.isDivide3) {
            withContext(Dispatchers.IO) {
                TodoStepReorderJob(dreamId, wrap, activity).run()
            }
        } else {
            withContext(Dispatchers.IO) {
                UpdateStepTypeCoroutine(dreamId, activity, 102, null).invokeSuspend(Unit)
            }
            activity.updateDoneCount()
        }
        activity.todoAdapter?.notifyDataSetChanged()
    }
}
