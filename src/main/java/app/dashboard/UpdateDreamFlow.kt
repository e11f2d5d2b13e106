/*
 * Runs UpdateDreamTask on the IO dispatcher, then back on the caller's context shows a success
 * toast, posts NewDreamEvent and finishes the activity, or shows activity.message if the task
 * returned false.
 */
package app.dashboard

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NewDreamEvent
import nian.so.introspect.NewIntrospectDreamActivity
import org.greenrobot.eventbus.EventBus

class UpdateDreamFlow(
    private val activity: NewIntrospectDreamActivity
) {

    suspend operator fun invoke() {
        val result = withContext(Dispatchers.IO) {
            UpdateDreamTask(activity).invoke()
        }
        if (result) {
            AppLogHelper.showToast(0, "更新成功")
            EventBus.getDefault().post(NewDreamEvent(0))
            activity.finish()
        } else {
            AppLogHelper.showToast(0, activity.message)
        }
    }
}
