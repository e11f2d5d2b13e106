package app.habit.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import nian.so.App
import nian.so.R
import nian.so.habit.ReminderReceiverOfCountDown
import nian.so.habit.ReminderStore
import nian.so.model.NianStore
import nian.so.model.queryStepById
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
        val app = App.get()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "倒数日", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val today = LocalDate.now()
        stepIds.forEach { id ->
            val step = NianStore.getInstance().queryStepById(id) ?: return@forEach
            val item = ToolsOfCountDownFragment.map(today, step)
            val notification = NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_outline_notifications_active_24)
                .setContentTitle(item.title)
                .setContentText(if (item.afterToday) "还有 ${item.diff} 天" else "已经 ${item.diff} 天")
                .setAutoCancel(true)
                .build()
            NotificationManagerCompat.from(app).notify((id % Int.MAX_VALUE).toInt(), notification)
        }
        // The alarm fires once a day; the next one is set from the countdowns stored now.
        ReminderStore.scheduleAll()
    }

    companion object {
        const val CHANNEL_ID = "nian_count_down_reminder"
    }
}
