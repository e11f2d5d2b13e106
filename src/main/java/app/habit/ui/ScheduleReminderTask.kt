/*
 * Shows a habit reminder notification for a dream, then fires the queued requests. The store's DAO
 * session is initialized before the query. A found dream is shown on the main thread with an id
 * derived from its own. A missing dream falls back to a blank Dream with id 1.
 */
package app.habit.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.habit.HabitNotification
import nian.so.habit.ReminderReceiver
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryDreamById

class ScheduleReminderTask(
    private val dreamId: Long,
    private val endTime: Long,
    private val enabled: Boolean,
    private val receiver: ReminderReceiver,
) {
    suspend fun run() {
        NianStore.getInstance().initDaoSession()
        val dream = NianStore.getInstance().queryDreamById(dreamId)

        if (dream != null) {
            withContext(Dispatchers.Main) {
                // The remainder keeps the id within Int range. For example, id 5 gives 5, and
                // Int.MAX_VALUE + 3 gives 3.
                HabitNotification.showNotification(dream, (dream.id % Int.MAX_VALUE).toInt(), endTime, enabled)
            }
        } else {
            HabitNotification.showNotification(Dream(), 1, endTime, enabled)
        }

        RequestLauncher.launchRequests()
    }
}
