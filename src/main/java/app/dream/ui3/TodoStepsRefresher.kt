package app.dream.ui3

import A2.F_2
import kotlinx.coroutines.withContext
import nian.so.view.DreamStepsOfTodoActivity

class TodoStepsRefresher(
    private val activity: DreamStepsOfTodoActivity
) {
    suspend operator fun invoke() {
        // The fix task completes on F_2.b before saveSteps runs back on the caller's context.
        withContext(F_2.b) { TodoStepsFixTask(activity)() }
        activity.saveSteps(false)
    }
}
