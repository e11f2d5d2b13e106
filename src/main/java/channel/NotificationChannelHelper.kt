/*
 * Builds and sets up the low-importance channel. configure must run before the channel is
 * registered, because after that the system keeps settings such as the badge.
 */
package channel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * The notification channel of the dream notifications and widgets ("nian_widget_notify").
 */
@RequiresApi(Build.VERSION_CODES.O)
object NotificationChannelHelper {
    const val CHANNEL_ID = "nian_widget_notify"

    /**
     * With IMPORTANCE_LOW, the notification shows without sound.
     */
    fun create(): NotificationChannel =
        NotificationChannel(CHANNEL_ID, "记本通知", NotificationManager.IMPORTANCE_LOW)

    fun configure(channel: NotificationChannel) {
        channel.description = "记本的常驻通知"
        channel.setShowBadge(false)
    }
}
