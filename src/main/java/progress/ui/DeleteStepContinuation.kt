package progress.ui

import kotlinx.coroutines.delay
import nian.so.App
import nian.so.model.NianStore
import nian.so.model.deleteStep

internal suspend fun BelmeTraFragment4.deleteStepFlow(stepId: Long) {
    viewModel
    NianStore.getInstance().deleteStep(stepId)
    delay(300)
    App.instance.showToast("删除成功")

    // Reloads after the delete so the screen is rebuilt without that step.
    loadProgress()
}
