/*
 * Deletes a dream and then each of its steps on the IO dispatcher; back on the caller's dispatcher
 * it waits 400 ms, shows a toast, presses back on the host activity and posts int event 125.
 */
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
import app.core.postIntEvent

suspend fun DeleteDreamFlowContinuation(fragment: ProgressDetailFragment, dreamId: Long) {
    withContext(Dispatchers.IO) {
        NianStore.getInstance().deleteDream(dreamId)
        NianStore.getInstance().queryStepByDreamId(dreamId).forEach {
            NianStore.getInstance().deleteStep(it.id)
        }
    }
    delay(400)
    App.instance.showToast("删除成功")
    fragment.activity?.onBackPressed()
    postIntEvent(125, EventBus.getDefault())
}
