/*
 * Moves the selected steps to the target dream on the IO dispatcher, then shows a count toast,
 * refreshes the host's steps and posts NewStepEvent(-1). If the move throws, none of these later
 * steps run.
 */
package app.dream.ui3

import org.greenrobot.eventbus.EventBus
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NewStepEvent
import nian.so.view.DreamMergePartActivity
import nian.so.view.StepSelected

class MergeFinishTask(
    private val results: ArrayList<StepSelected>,
    private val host: DreamMergePartActivity,
    private val targetDreamId: Long
) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            MergeStepsTask(results, targetDreamId, host).run()
        }
        AppLogHelper.showToast(1, "成功转移 ${results.size} 条进展")
        host.refreshSteps()
        EventBus.getDefault().post(NewStepEvent(-1))
    }
}
