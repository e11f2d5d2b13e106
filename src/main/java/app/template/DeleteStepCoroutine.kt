package app.template

import A2.F_2
import app.events.Events
import app.helper.showToast
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.deleteStepById

suspend fun deleteStep(stepId: Long) {
    withContext(F_2.b) {
        NianStore.getInstance().deleteStepById(stepId)
    }
    // The toast and the event follow only after the delete has returned.
    showToast(0, "删除成功")

    Events.post(142, F3.e_2.b())
}
