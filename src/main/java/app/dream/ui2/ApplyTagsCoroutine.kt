/*
 * Runs the step tag update on the IO dispatcher, then shows a toast, posts UpdateStepEvent(0L),
 * and reloads the step list only when stepId is non-negative.
 */
package app.dream.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.UpdateStepEvent
import org.greenrobot.eventbus.EventBus

suspend fun StepTagFragment.applyTagsCoroutine(isDeleteFlag: Boolean) {
    withContext(Dispatchers.IO) {
        updateStepTagsJob(isDeleteFlag)
    }

    App.instance.toast("已操作成功")

    EventBus.getDefault().post(UpdateStepEvent(0L))

    if (stepId >= 0)
        launch { refreshStepListJob() }
}
