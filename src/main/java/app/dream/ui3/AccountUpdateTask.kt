/*
 * Runs UpdateDreamJob on the IO dispatcher. Once it returns, on the caller's context, it posts
 * NewDreamEvent(0), shows a toast and finishes the activity.
 */
package app.dream.ui3

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NewDreamEvent
import nian.so.view.NewMoneyDreamA
import org.greenrobot.eventbus.EventBus

suspend fun AccountUpdateTask(activity: NewMoneyDreamA, selectedBookNumber: String) {
    withContext(Dispatchers.IO) { UpdateDreamJob(activity, selectedBookNumber).run() }
    EventBus.getDefault().post(NewDreamEvent(0))
    AppLogHelper.showToast(0, "帐本已更新")
    activity.finish()
}
