package app.reminder

import nian.so.event.NianLongEvent
import nian.so.reminder.ReminderBigContent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.updateStep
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

/**
 * Writes the edited content back into the reminder's step; an id that names no step is skipped.
 */
fun saveReminderContent(data: ReminderBigContent) {
    val store = NianStore.getInstance()
    val step = store.queryStepById(data.id) ?: return
    step.content = GsonHelper.getInstance().toJson(data.c)
    store.updateStep(step)
}
