package app.dream.ui3

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.StepTodoWrap
import nian.so.view.DreamStepsOfTodoActivity

class StepTodoRefreshJob(
    private val wrap: StepTodoWrap,
    private val activity: DreamStepsOfTodoActivity
) {
    suspend fun run() {
        val saved = withContext(Dispatchers.IO) {
            StepTodoUpdater(wrap).update()
        }
        if (!saved) {
            AppLogHelper.showToast(0, "保存失败")
            return
        }
        // Runs only after the IO work has returned, back on the caller's dispatcher; does nothing
        // when the adapter is null.
        activity.todoAdapter?.notifyDataSetChanged()
    }
}
