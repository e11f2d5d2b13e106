/*
 * Stops a dream's clock by sending ClockService an intent with action 2, the dream id and its
 * name. It then shows a dream notification and cancels notification 20211104 after a pause.
 */
package app.widget

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.notify.DreamNotifications
import app.util2.AppLogHelper
import kotlinx.coroutines.delay
import nian.so.clock.ClockService
import nian.so.model.Dream

internal class StopDreamClockJob(private val context: Context, private val dream: Dream, private val dreamId: Long) {
    suspend fun run() {
        val i = Intent(context, ClockService::class.java)
        i.putExtra("action", 2)
        i.putExtra("dreamId", dreamId)
        i.putExtra("dreamName", dream.name)
        // API 26 and later use startForegroundService; older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i)
        } else {
            context.startService(i)
        }
        DreamNotifications.showNotification(dream, 275)
        // After 5 s, notification 20211104 is cancelled and its id is removed from
        // DreamNotifications.notifiedIds.
        delay(5000L)
        // Skipped if the coroutine is cancelled during the delay.
        val app = AppLogHelper.getApp()
        NotificationManagerCompat.from(app).cancel(null, 20211104)
        DreamNotifications.notifiedIds.remove(20211104)
    }
}
