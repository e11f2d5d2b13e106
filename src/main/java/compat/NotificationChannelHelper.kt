package compat

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * The notification channel of the running timer ("nian_clock_notify"), shown while ClockService ticks.
 */
@RequiresApi(Build.VERSION_CODES.O)
object NotificationChannelHelper {
    const val CHANNEL_ID = "nian_clock_notify"

    fun findChannel(nm: NotificationManager): NotificationChannel? = nm.getNotificationChannel(CHANNEL_ID)

    fun newChannel(): NotificationChannel =
        NotificationChannel(CHANNEL_ID, "计时", NotificationManager.IMPORTANCE_LOW)

    fun configureChannel(channel: NotificationChannel) {
        channel.description = "计时进行中"
    }

    /**
     * The timer notification is updated every second, so its channel makes no sound and no
     * vibration.
     */
    fun finishChannel(channel: NotificationChannel) {
        channel.setSound(null, null)
        channel.enableVibration(false)
    }
}
