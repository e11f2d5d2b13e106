/*
 * Foreground service that keeps an ongoing notification for the server, showing the title and
 * content passed as intent extras. The notification carries a close button that broadcasts to
 * NianTcpActionReceive. When either extra is missing or empty, the service stops itself instead.
 */
package nian.so.tcpserver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import sa.nian.so.R

/**
 * Set on the close broadcast; NianTcpActionReceive stops the server without reading it.
 */
const val ACTION_CLOSE = "nian.so.tcp.action_close"

class NianTcpService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val title = intent?.getStringExtra("title")
        val content = intent?.getStringExtra("content")
        if (!title.isNullOrEmpty() && !content.isNullOrEmpty()) {
            val intent = Intent(this,NianTcpActionReceive::class.java)
            intent.action = ACTION_CLOSE;
            val pendingIntent = PendingIntent.getBroadcast(this, 0, intent,0)
            val notification = NotificationCompat.Builder(this, "nian_tcp").apply {
                setSmallIcon(R.drawable.round_devices_other_white_18)
                setContentTitle(title)
                // With two or more clients, the content uses BigTextStyle so the full text can
                // expand; with one client or none, it is a single line.
                if (NettyServer.clients.size > 1)
                    setStyle(NotificationCompat.BigTextStyle().bigText(content))
                else
                    setContentText(content)
                setCategory(NotificationCompat.CATEGORY_SERVICE)
                priority = NotificationCompat.PRIORITY_MAX
                addAction(R.drawable.baseline_clear_18,"关闭",pendingIntent)
                setOngoing(true)
            }
            // Notification channels exist only from Android O; the id "nian_tcp" matches the one
            // given to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    "nian_tcp",
                    "念连",
                    NotificationManager.IMPORTANCE_HIGH
                )
                notification.setChannelId(channel.id)
                channel.setShowBadge(false)
                val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }

            // Every call reuses id 202020, so a later start replaces the notification text rather
            // than adding another notification.
            startForeground(202020, notification.build())
        } else {
            stopSelf()
        }
        return super.onStartCommand(intent, flags, startId)
    }

}
