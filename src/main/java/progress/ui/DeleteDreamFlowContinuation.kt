package progress.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.model.NianStore
import nian.so.model.deleteDream
import nian.so.model.deleteStep
import nian.so.model.queryStepByDreamId
import org.greenrobot.eventbus.EventBus

internal suspend fun BelmeTraFragment4.deleteDreamFlow(dreamId: Long) {
    // The dream and its steps are deleted off the main thread, and the pause, toast, back
    // navigation and event 125 follow only once both are done.
    withContext(Dispatchers.IO) {
        viewModel
        NianStore.getInstance().deleteDream(dreamId)
        NianStore.getInstance().queryStepByDreamId(dreamId).forEach {
            NianStore.getInstance().deleteStep(it.id)
        }
    }
    delay(400)
    App.instance.showToast("删除成功")
    activity?.onBackPressed()
    EventBus.getDefault().postIntEvent(125)
}
