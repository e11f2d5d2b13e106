package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.StepTodoWrap
import nian.so.view.DreamStepsOfTodoActivity

class StepTodoRefreshJob(
    private val wrap: StepTodoWrap,
    private val activity: DreamStepsOfTodoActivity
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            StepTodoUpdater(wrap).update()
        }
        // Runs only after the IO work has returned, back on the caller's dispatcher; does nothing
        // when the adapter is null.
        activity.todoAdapter?.notifyDataSetChanged()
    }
}
