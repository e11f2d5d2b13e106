package nian.so.random

import android.app.NotificationChannel
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Settings shared by the app's quiet notification channels: no badge, no vibration.
 */
@RequiresApi(Build.VERSION_CODES.O)
object NotificationChannelHelper {
    fun applyDefaults(channel: NotificationChannel) {
        channel.setShowBadge(false)
        channel.enableVibration(false)
    }
}
