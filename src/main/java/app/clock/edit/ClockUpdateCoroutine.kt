/*
 * Runs UpdateDreamTask on the IO dispatcher and then resumes on the caller's context. On success
 * it toasts, posts NewDreamEvent(0) and finishes the activity; otherwise it toasts the activity's
 * nameUsedMessage.
 */
package app.clock.edit

import app.toast.Toasts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.clock.NewClockActivity
import nian.so.event.NewDreamEvent
import org.greenrobot.eventbus.EventBus

suspend fun clockUpdateCoroutine(activity: NewClockActivity) {
    val success = withContext(Dispatchers.IO) {
        UpdateDreamTask(activity).invoke()
    }
    if (success) {
        Toasts.show(0, "更新成功")
        EventBus.getDefault().post(NewDreamEvent(0))
        activity.finish()
    } else {
        Toasts.show(0, activity.nameUsedMessage)
    }
}
