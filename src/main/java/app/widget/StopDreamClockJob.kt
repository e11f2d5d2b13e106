package app.widget

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import appcontext.AppContext
import kotlinx.coroutines.delay
import nian.so.clock.ClockService
import nian.so.model.Dream
import notification.ClockNotifier

internal class StopDreamClockJob(private val context: Context, private val dream: Dream, private val dreamId: Long) {
    suspend fun run() {
        val i = Intent(context, ClockService::class.java)
        // Same extras as the start job, but with action 2 and no gap.
        i.putExtra("action", 2)
        i.putExtra("dreamId", dreamId)
        i.putExtra("dreamName", dream.name)
        // Android O and later require startForegroundService here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i)
        } else {
            context.startService(i)
        }
        ClockNotifier.show(dream, 275)
        // After 5 s, notification 20211104 is cancelled and its id is removed from
        // ClockNotifier.ids.
        delay(5000L)
        val app = AppContext.get()
        NotificationManagerCompat.from(app).cancel(null, 20211104)
        ClockNotifier.ids.remove(20211104)
    }
}
