package progress.ui

import kotlinx.coroutines.delay
import nian.so.App
import nian.so.model.NianStore
import nian.so.model.deleteStep

/**
 * Event 122 of the progress detail: the step is deleted, and after 300 ms a toast shows and the
 * progress reloads.
 */
internal suspend fun ProgressDetailFragment.deleteStepFlow(stepId: Long) {
    NianStore.getInstance().deleteStep(stepId)
    delay(300)
    App.instance.showToast("删除成功")

    // Reloads after the delete so the screen is rebuilt without that step.
    loadProgress()
}
