package app.reminder

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.reminder.ReminderBigContent
import nian.so.reminder.ReminderContent
import org.threeten.bp.LocalDateTime

class SaveReminderCoroutine(private val f: ReminderEditFragment) {
    suspend fun run() {
        // Only the insert runs on the IO dispatcher. The steps after it run on the caller's
        // dispatcher once the insert has finished.
        val id = withContext(Dispatchers.IO) {
            InsertReminderCoroutine().insertReminder()
        }
        // The form's start and end are written into the new reminder; this also tells the list to reload.
        saveReminderCoroutine(ReminderBigContent(id, ReminderContent(d = "${LocalDateTime.of(f.dateStart, f.timeStart)}", de = "${LocalDateTime.of(f.dateEnd, f.timeEnd)}")))
        AppLogHelper.showToast(0, "发布成功")
        // Has no effect if the fragment is no longer attached.
        f.activity?.finish()
    }
}
