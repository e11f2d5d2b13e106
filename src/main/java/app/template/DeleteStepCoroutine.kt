/*
 * Removes the step with the given id on the IO dispatcher, then shows a toast and posts event 142
 * once the delete has returned.
 */
package app.template

import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import app.core.CommonHelpers
import app.toast.showToast
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.deleteStepById

suspend fun deleteStep(stepId: Long) {
    withContext(Dispatchers.IO) {
        NianStore.getInstance().deleteStepById(stepId)
    }
    showToast(0, "删除成功")

    CommonHelpers.postIntEvent(142, EventBus.getDefault())
}
