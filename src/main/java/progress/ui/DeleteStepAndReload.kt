package progress.ui

import kotlinx.coroutines.delay
import nian.so.App
import nian.so.model.NianStore
import nian.so.model.deleteStep

suspend fun deleteStepAndReload(fragment: ProgressListFragment2, stepId: Long) {
    // makes sure the lazy view model is created
    fragment.viewModel
    NianStore.getInstance().deleteStep(stepId)
    // Waits 300 ms before the toast and the list reload.
    delay(300L)
    App.instance.showToast("删除成功")
    fragment.loadProgressList()
}
