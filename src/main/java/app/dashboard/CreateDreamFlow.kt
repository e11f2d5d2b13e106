/*
 * Runs InsertDreamTask on the IO dispatcher, then back on the caller's context either shows a
 * success toast, posts NewDreamEvent on the default EventBus and finishes the activity, or toasts
 * activity.message when the task returns false.
 */
package app.dashboard

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NewDreamEvent
import nian.so.introspect.NewIntrospectDreamActivity
import org.greenrobot.eventbus.EventBus

class CreateDreamFlow(
    private val activity: NewIntrospectDreamActivity
) {

    suspend operator fun invoke() {
        val result = withContext(Dispatchers.IO) {
            InsertDreamTask(activity).invoke()
        }
        if (result) {
            AppLogHelper.showToast(0, "创建成功")
            EventBus.getDefault().post(NewDreamEvent(0))
            activity.finish()
        } else {
            AppLogHelper.showToast(0, activity.message)
        }
    }
}
