/*
 * Starts a dream's clock by sending ClockService an intent with action 1, the dream id, its name
 * and the default gap from the dream's menu. It then shows a dream notification and, after a
 * pause, cancels notification 20211104.
 */
package app.widget

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.notify.DreamNotifications
import app.util2.AppLogHelper
import kotlinx.coroutines.delay
import nian.so.habit.getDreamMenu
import nian.so.clock.ClockService
import nian.so.model.Dream

internal class StartDreamClockJob(private val dreamId: Long, private val context: Context, private val dream: Dream) {
    suspend fun run() {
        val menu = dream.sExt2.getDreamMenu()
        val i = Intent(context, ClockService::class.java)
        i.putExtra("action", 1)
        i.putExtra("dreamId", dreamId)
        i.putExtra("dreamName", dream.name)
        i.putExtra("gap", menu.clockDefaultGap)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i)
        } else {
            context.startService(i)
        }
        DreamNotifications.showNotification(dream, 274)

        // After 5 s, notification 20211104 is cancelled and removed from DreamNotifications.notifiedIds,
        // keeping the two in step.
        delay(5000L)
        // This line is reached only if the coroutine survives the cancellable delay, so run takes
        // at least five seconds to return; a cancel during the wait skips both cleanup steps.
        val app = AppLogHelper.getApp()
        NotificationManagerCompat.from(app).cancel(null, 20211104)
        DreamNotifications.notifiedIds.remove(20211104)
    }
}
