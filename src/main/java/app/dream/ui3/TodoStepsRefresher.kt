package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.DreamStepsOfTodoActivity

class TodoStepsRefresher(
    private val activity: DreamStepsOfTodoActivity
) {
    suspend operator fun invoke() {
        // The fix task completes on Dispatchers.IO before saveSteps runs back on the caller's context.
        withContext(Dispatchers.IO) { TodoStepsFixTask(activity).run() }
        activity.saveSteps(false)
    }
}
