package app.widget

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import appcontext.AppContext
import kotlinx.coroutines.delay
import menu.DreamMenuParser
import nian.so.clock.ClockService
import nian.so.model.Dream
import notification.ClockNotifier

internal class StartDreamClockJob(private val dreamId: Long, private val context: Context, private val dream: Dream) {
    suspend fun run() {
        val menu = DreamMenuParser.parse(dream.sExt2)
        val i = Intent(context, ClockService::class.java)
        // ClockService reads these extras by name. Action is 1 here and 2 in StopDreamClockJob.
        i.putExtra("action", 1)
        i.putExtra("dreamId", dreamId)
        i.putExtra("dreamName", dream.name)
        i.putExtra("gap", menu.clockDefaultGap)
        // From Android O, a background start needs startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i)
        } else {
            context.startService(i)
        }
        ClockNotifier.show(dream, 274)

        // After 5 s, notification 20211104 is cancelled and removed from ClockNotifier.ids,
        // keeping the two in step.
        delay(5000L)
        val app = AppContext.get()
        NotificationManagerCompat.from(app).cancel(null, 20211104)
        ClockNotifier.ids.remove(20211104)
    }
}
