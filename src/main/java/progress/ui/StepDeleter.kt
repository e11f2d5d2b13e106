/*
 * Deletes a step from the store, waits 300 ms, shows a success toast, then reloads the list
 * fragment.
 */
package progress.ui

import kotlinx.coroutines.delay
import nian.so.App
import nian.so.model.NianStore
import nian.so.model.deleteStep

suspend fun ProgressListFragment.deleteStep(stepId: Long) {
    viewModel.run {
        NianStore.getInstance().deleteStep(stepId)
        delay(300)
        App.instance.showToast("删除成功")
        this@deleteStep.reload()
    }
}
