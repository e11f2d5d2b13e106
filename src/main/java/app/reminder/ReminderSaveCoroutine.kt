package app.reminder

import nian.so.event.NianLongEvent
import nian.so.reminder.ReminderBigContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun saveReminderCoroutine(data: ReminderBigContent) {
    // The post waits for the IO write, so the reload reads the saved content.
    withContext(Dispatchers.IO) {
        saveReminderContent(data)
    }
    // Tell the reminder list to reload
    EventBus.getDefault().post(NianLongEvent(149))
}
