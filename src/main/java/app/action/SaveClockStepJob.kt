/*
 * Inserts a clock step on the IO dispatcher. Then, on the caller's context, it shows a success
 * toast, posts a NewStepEvent and finishes the host activity. The id of the inserted step is not
 * used.
 */
package app.action

import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NewStepEvent
import toast.ToastHelper

class SaveClockStepJob(
    val startTime: Long,
    val endTime: Long,
    val fragment: NewTimerFragment
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            InsertClockStepJob(startTime, endTime, fragment).run()
        }
        ToastHelper.showToast(0, "发布成功")
        EventBus.getDefault().post(NewStepEvent(0))
        fragment.activity?.finish()
    }
}
