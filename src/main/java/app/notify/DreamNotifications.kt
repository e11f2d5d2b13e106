/*
 * Builds and posts one status notification for a dream, either a check-in result or a timer start
 * or end, chosen by a type code. Tapping it opens the dream's steps screen with the dream id and a
 * "notify" origin extra. Every type uses one fixed notification id, so each post replaces the one
 * already showing, and that id is recorded in notifiedIds. On Android O and later the channel is
 * created before posting. On Android 13 and later a post also needs the notification permission.
 */
package app.notify

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import channel.NotificationChannelHelper
import java.util.HashSet
import nian.so.R
import nian.so.clock.DreamStepsOfClockA
import nian.so.habit.DreamStepsOfHabitA
import nian.so.model.Dream
import app.util2.AppLogHelper

object DreamNotifications {
    /**
     * showNotification only ever adds its one fixed id, so calls from it put at most one entry in
     * this set.
     */
    val notifiedIds = HashSet<Int>()


    /**
     * Targets the clock steps activity. Request code 0 with FLAG_UPDATE_CURRENT makes a later call
     * reuse the same PendingIntent and replace its dreamId extra, and FLAG_IMMUTABLE stops senders
     * from filling in the intent.
     */
    fun createDreamIntent(dream: Dream): PendingIntent {
        val intent = Intent(AppLogHelper.getApp(), DreamStepsOfClockA::class.java)
        intent.let {
            it.putExtra("dreamId", dream.id)
            it.putExtra("come4", "notify")
        }
        return PendingIntent.getActivity(
            AppLogHelper.getApp(),
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun showNotification(habit: Dream, type: Int) {
        var notification: Notification? = null
        // Any type other than 273, 274 or 275 leaves notification null, so nothing is posted,
        // though the channel is still set up below.
        when (type) {
            // check-in done
            273 -> {
                notification = NotificationCompat.Builder(AppLogHelper.getApp(), "nian_widget_notify").let {
                    it.setSmallIcon(R.drawable.cc_level_9)
                    val title = "「${habit.name}」打卡成功"
                    // A null or blank description falls back to fixed text.
                    val content = if (!habit.desc.isNullOrBlank()) habit.desc!! else "当前记本简介为空"
                    val intent = Intent(AppLogHelper.getApp(), DreamStepsOfHabitA::class.java)
                    intent.let { intent ->
                        intent.putExtra("dreamId", habit.id)
                        intent.putExtra("come4", "notify")
                    }
                    // Targets the habit steps activity instead of the clock one from
                    // createDreamIntent. It also uses request code 0, but the different component
                    // makes it a separate PendingIntent.
                    val pendingIntent = PendingIntent.getActivity(
                        AppLogHelper.getApp(),
                        0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    it.setContentIntent(pendingIntent)
                    it.setContentTitle(title).setContentText(content)
                    it.setShowWhen(true)
                    // Repeated posts under the same id update quietly instead of alerting again.
                    it.setOnlyAlertOnce(true)
                    it.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    it.build()
                }
            }

            // timer started
            274 -> {
                notification = NotificationCompat.Builder(AppLogHelper.getApp(), "nian_widget_notify").let {
                    it.setSmallIcon(R.drawable.cc_level_9)

                    val title = "开始计时「${habit.name}」"
                    val content = if (!habit.desc.isNullOrBlank()) habit.desc!! else "time flies"
                    val pendingIntent = createDreamIntent(habit)
                    it.setContentIntent(pendingIntent)
                    it.setContentTitle(title).setContentText(content)
                    it.setShowWhen(true)
                    it.setOnlyAlertOnce(true)
                    it.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    it.build()
                }
            }

            // timer ended
            275 -> {
                notification = NotificationCompat.Builder(AppLogHelper.getApp(), "nian_widget_notify").let {
                    it.setSmallIcon(R.drawable.cc_level_9)
                    val title = "结束计时「${habit.name}」"
                    val content = if (!habit.desc.isNullOrBlank()) habit.desc!! else "time flies"
                    val pendingIntent = createDreamIntent(habit)
                    it.setContentIntent(pendingIntent)
                    it.setContentTitle(title).setContentText(content)
                    it.setShowWhen(true)
                    it.setOnlyAlertOnce(true)
                    it.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    it.build()
                }
            }
        }

        val notificatinoManager =
            AppLogHelper.getApp().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The same id is used for every type, so a new notification replaces whichever one is
        // showing.
        val nId = 20211104

        // Channels exist only from API 26, and here the channel is rebuilt and registered on every
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannelHelper.create()
            NotificationChannelHelper.configure(channel)

            notificatinoManager.createNotificationChannel(channel)
        }

        notification?.let {

            // Below API 33 no runtime permission is needed to post.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                NotificationManagerCompat.from(AppLogHelper.getApp()).apply {
                    try {
                        // On a RuntimeException it logs and tries once more; a second failure
                        // propagates to the caller.
                        notify(nId, it)
                    } catch (e: RuntimeException) {
                        AppLogHelper.log()
                        notify(nId, it)
                    }
                }
            } else {
                // Without the granted permission nothing is posted, yet the id is still added to
                // notifiedIds below.
                if (ContextCompat.checkSelfPermission(
                        AppLogHelper.getApp(),
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    NotificationManagerCompat.from(AppLogHelper.getApp()).apply {
                        try {
                            notify(nId, it)
                        } catch (e: RuntimeException) {
                            AppLogHelper.log()
                            notify(nId, it)
                        }
                    }

                }
            }
            notifiedIds.add(nId)
        }
    }

}
