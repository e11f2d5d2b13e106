package nian.so.clock

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClockServiceTest {

    @Test
    fun startingATimerPostsTheTickingNotificationOfItsDream() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        val intent = Intent(app, ClockService::class.java)
            .putExtra("action", 1).putExtra("dreamId", 7L).putExtra("dreamName", "跑步")
        Robolectric.buildService(ClockService::class.java, intent).create().startCommand(0, 1)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(200415)
        assertEquals("跑步", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("00", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }
}
