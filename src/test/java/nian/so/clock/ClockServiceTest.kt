/*
 * Runs ClockService directly. A start command with action 1, a dream id and a name must post
 * notification 200415, titled with the dream's name. The notification's first action must then
 * lead, through ClockNotificationReceive and an action-2 command, to a saved timing and a removed
 * notification. POST_NOTIFICATIONS is granted first so the service can post.
 */
package nian.so.clock

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryAllStepByDreamId
import org.robolectric.shadows.ShadowEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ClockServiceTest {

    @Test
    fun startingATimerPostsTheTickingNotificationOfItsDream() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        val intent = Intent(app, ClockService::class.java)
            .putExtra("action", 1).putExtra("dreamId", 7L).putExtra("dreamName", "跑步")
        // startCommand(0, 1) delivers the intent through onStartCommand with start id 1. A freshly
        // started timer shows the text "00".
        Robolectric.buildService(ClockService::class.java, intent).create().startCommand(0, 1)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(200415)
        assertEquals("跑步", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("00", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun theNotificationsStopActionSavesTheTimedStep() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        val start = Intent(app, ClockService::class.java)
            .putExtra("action", 1).putExtra("dreamId", 7L).putExtra("dreamName", "跑步")
        val controller = Robolectric.buildService(ClockService::class.java, start).create().startCommand(0, 1)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(200415)

        // The stop action's PendingIntent is unwrapped to the intent it was built from, and that
        // intent is handed to the receiver by hand.
        val stop = shadowOf(notification.actions[0].actionIntent).savedIntent
        ClockNotificationReceive().onReceive(app, stop)
        val command = shadowOf(app).nextStartedService
        assertEquals(2, command.getIntExtra("action", 0))
        // Robolectric only records startService calls, so the recorded command is fed back to the
        // same service instance with start id 2.
        controller.get().onStartCommand(command, 0, 2)
        // Saving completes later: the poll ends once a step exists for dream 7 and notification
        // 200415 is gone.
        waitFor {
            val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(200415)
            NianStore.getInstance().queryAllStepByDreamId(7L).isNotEmpty() && posted == null
        }

        assertEquals(701, NianStore.getInstance().queryAllStepByDreamId(7L).single().type)
        assertEquals(null, shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(200415))
    }
}
