/*
 * Keeps the random-step channel in one place: its id, a lookup, a builder and the description
 * setter.
 */
package nian.so.random

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * The notification channel of the random step of the day ("nian_random_notify").
 */
@RequiresApi(Build.VERSION_CODES.O)
object NotificationHelper {
    const val CHANNEL_ID = "nian_random_notify"

    /**
     * Null until a channel with this id has been created on that NotificationManager.
     */
    fun findChannel(nm: NotificationManager): NotificationChannel? = nm.getNotificationChannel(CHANNEL_ID)

    fun buildChannel(): NotificationChannel =
        NotificationChannel(CHANNEL_ID, "随机进展", NotificationManager.IMPORTANCE_DEFAULT)

    fun configureChannel(channel: NotificationChannel) {
        channel.description = "每天推送一条往日的进展"
    }
}
