/*
 * Prepares the ongoing clock-timing notification. On Android O and later it first makes sure a
 * low-importance channel exists. It then attaches a "结束" action that broadcasts
 * ACTION_CLOCK_NOTIFY_STOP with the dream id and name to ClockNotificationReceive. Tapping the
 * notification opens DreamStepsOfClockA. The method only returns the builder; the caller must post
 * it, for example under NOTIFY_ID_OF_CLOCK_PLAY.
 */
package nian.so.audio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import nian.so.clock.ClockNotificationReceive
import nian.so.clock.DreamStepsOfClockA
import sa.nian.so.R

class NotificationBuilder(private val context: Context) {

    companion object {
        const val NOTIFY_ID_OF_CLOCK_PLAY = 200415
        const val CHANNEL_ID_OF_CLOCK_PLAY = "nian_clock"
        const val CHANNEL_NAME_OF_CLOCK_PLAY = "念计时"
        const val CHANNEL_DESC_OF_CLOCK_PLAY = "用于显示计时信息"
    }

    private val platformNotificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun buildClockNotification(dreamId: Long, dreamName: String): NotificationCompat.Builder {
        // The channel is ensured before building, because on Android O and later a notification
        // posted to a missing channel is not shown.
        if (shouldCreateClockChannel()) {
            createClockChannel()
        }

        val builder = NotificationCompat.Builder(context, CHANNEL_ID_OF_CLOCK_PLAY)

        val stopIntent = Intent(context, ClockNotificationReceive::class.java)
        stopIntent.action = ACTION_CLOCK_NOTIFY_STOP
        stopIntent.putExtra("dreamId", dreamId)
        stopIntent.putExtra("dreamName", dreamName)
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused
        // with its extras replaced, so the latest dreamId and dreamName take effect.
        val stopPIntent =
            PendingIntent.getBroadcast(context, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val pendingAction: NotificationCompat.Action = NotificationCompat.Action(
            R.drawable.ic_outline_stop_24,
            "结束", stopPIntent
        )


        val showClockIntent = Intent(context, DreamStepsOfClockA::class.java)
        showClockIntent.putExtra("dreamId", dreamId)
        // "come4" set to "notify" tells the activity it was launched from this notification.
        showClockIntent.putExtra("come4", "notify")
        // NEW_TASK is needed because the context may not be an activity. CLEAR_TOP removes
        // activities above an existing instance of this one.
        showClockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val showClockPIntent =
            PendingIntent.getActivity(context, 0, showClockIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        return builder
            .addAction(pendingAction)
            .setContentIntent(showClockPIntent)
            .setContentTitle(dreamName)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setSmallIcon(R.drawable.ic_outline_timer_24)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
    }

    /**
     * The SDK check must come first, because getNotificationChannel and NotificationChannel exist
     * only from Android O.
     */
    private fun shouldCreateClockChannel(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !clockChannelExists()
    }

    private fun clockChannelExists(): Boolean {
        return platformNotificationManager.getNotificationChannel(CHANNEL_ID_OF_CLOCK_PLAY) != null
    }

    /**
     * IMPORTANCE_LOW keeps the channel silent and the badge is disabled. The channel is created
     * only when absent, since its importance cannot be changed afterwards.
     */
    private fun createClockChannel() {
        val channel = NotificationChannel(
                CHANNEL_ID_OF_CLOCK_PLAY,
                CHANNEL_NAME_OF_CLOCK_PLAY,
                NotificationManager.IMPORTANCE_LOW
        )
        channel.description = CHANNEL_DESC_OF_CLOCK_PLAY
        channel.setShowBadge(false)
        platformNotificationManager.createNotificationChannel(channel)
    }
}
