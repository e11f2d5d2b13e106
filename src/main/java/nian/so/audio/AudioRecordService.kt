/*
 * Runs a foreground service that shows a low-priority ongoing notification whose text comes from
 * the start intent's "state" extra. Each start command either stops the service when that text is
 * missing or posts the notification, first creating its channel on Android O and later. Binding is
 * not supported, so the service is driven only by start intents.
 */
package nian.so.audio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import sa.nian.so.R

class AudioRecordService : Service() {
    private val channelId = "nian_audio_capture"
    private val channelName = "念录"
    /**
     * Fixed ID shared by every startForeground call.
     */
    private val notificationID = 180401

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notificationText = intent?.getStringExtra("state")

        // A null intent or missing extra also lands here, since isEmpty treats null as empty.
        if (TextUtils.isEmpty(notificationText)) {
            stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }

        val notificationBuilder = NotificationCompat.Builder(this, channelId).apply {
            setSmallIcon(R.drawable.outline_mic_none_white_24)
            setContentTitle("进展录音")
            setContentText(notificationText)
            setCategory(Notification.CATEGORY_SERVICE)
            setPriority(NotificationCompat.PRIORITY_LOW)
            setDefaults(0)
        }

        // Notification channels exist only from API 26; creating one again with the same ID keeps
        // the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_LOW
                )

            channel.setShowBadge(false)
            notificationBuilder.setChannelId(channel.id)

            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            notificationManager.createNotificationChannel(channel)
        }

        // Reusing the same ID replaces the shown notification, so a later start with new text
        // updates it in place.
        startForeground(notificationID, notificationBuilder.build())

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Returning null refuses binding.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
