package app.reminder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NianLongEvent
import nian.so.model.NianStore
import nian.so.model.deleteStepById
import nian.so.reminder.ReminderBigContent
import org.greenrobot.eventbus.EventBus

/**
 * The reminder list's "delete" menu entry: removes the reminder's step, then tells the list to
 * reload (event 149, as after a save). The second argument is unused.
 */
class ReminderDeleteCoroutine(private val data: ReminderBigContent, unused: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            NianStore.getInstance().deleteStepById(data.id)
        }
        EventBus.getDefault().post(NianLongEvent(149))
    }
}
