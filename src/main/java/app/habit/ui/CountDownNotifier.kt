package app.habit.ui

import nian.so.habit.ReminderReceiverOfCountDown
import nian.so.habit.ReminderStore
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.tools.CountDownNotification
import nian.so.tools.ToolsOfCountDownFragment
import org.threeten.bp.LocalDate

/**
 * Shows one notification per countdown whose reminder fired, then sets the next day's alarm.
 */
class CountDownNotifier(
    private val stepIds: LongArray,
    private val receiver: ReminderReceiverOfCountDown,
) {
    suspend fun run() {
        val today = LocalDate.now()
        // One notification per countdown, bundled under a summary (CountDownNotification).
        val items = stepIds.toList().mapNotNull { NianStore.getInstance().queryStepById(it) }
            .map { ToolsOfCountDownFragment.map(today, it) }
        if (items.isNotEmpty()) {
            CountDownNotification.showNotification(items, ReminderReceiverOfCountDown.REQUEST_CODE, System.currentTimeMillis())
        }
        // The alarm fires once a day; the next one is set from the countdowns stored now.
        ReminderStore.scheduleAll()
    }

    companion object {
        const val CHANNEL_ID = "nian_count_down_reminder"
    }
}
