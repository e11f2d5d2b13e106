package app.reminder

import org.greenrobot.eventbus.EventBus
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NianLongEvent

class SaveReminderCoroutine(private val f: ReminderEditFragment) {
    suspend fun run() {
        // Only the insert runs on the IO dispatcher. The steps after it run on the caller's
        // dispatcher once the insert has finished.
        withContext(Dispatchers.IO) {
            InsertReminderCoroutine().insertReminder()
        }
        AppLogHelper.showToast(0, "发布成功")
        EventBus.getDefault().post(NianLongEvent(149))
        // Has no effect if the fragment is no longer attached.
        f.activity?.finish()
    }
}
