/*
 * Builds and posts a habit reminder for one dream, titled with its name and described by its desc,
 * or by a fixed fallback text when desc is blank. Real reminders open DreamStepsOfHabitA with the
 * dream id; test runs swap in fixed title and text and set no content intent. On Android O and
 * later the channel is created before posting. On Android 13 and later nothing is posted without
 * notification permission, though the id is recorded in notifiedIds either way.
 */
package app.habit.ui

import nian.so.R
import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import app.channel.NotificationChannelHelper
import app.compat.PermissionHelper
import app.log.LoggerHolder
import app.notify.NotificationBuilder
import app.notify.NotificationSender
import app.platform.NotificationHelper
import nian.so.App
import nian.so.habit.DreamStepsOfHabitA
import nian.so.model.Dream

object HabitNotifier {

    /**
     * A process-wide set of every id passed to showNotification, added even when posting was
     * skipped for lack of permission.
     */
    val notifiedIds = HashSet<Int>()

    fun showNotification(
        dream: Dream,
        notificationId: Int,
        whenTime: Long,
        isTest: Boolean,
    ) {
        val app = App.instance
        val sender = NotificationSender(app)
        var name = dream.name
        val desc = dream.desc
        var text = if (!desc.isNullOrBlank()) {
            dream.desc
        } else {
            val fallback = "当前记本简介为空"
            fallback
        }
        val builder = NotificationBuilder(App.instance, "nian_habit_notify")
        val notification = builder.notification
        notification.icon = R.drawable.ic_notification
        if (isTest) {
            // Test mode overwrites the passed dream's id with 1.
            dream.id = 1L

            name = "打卡测试"
            text = "打卡测试"
        } else {
            val app2 = App.instance
            val intentWhatever = Intent(app2, DreamStepsOfHabitA::class.java)
            intentWhatever.putExtra("dreamId", dream.id)
            intentWhatever.putExtra("come4", "notify")
            // The request code is notificationId, so each reminder id keeps its own PendingIntent,
            // and FLAG_UPDATE_CURRENT refreshes its extras when that id is reused.
            val pendingIntent = PendingIntent.getActivity(app2, notificationId, intentWhatever, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            builder.contentIntent = pendingIntent
        }
        builder.contentTitle = NotificationBuilder.formatText(name)
        builder.contentText = NotificationBuilder.formatText(text)
        builder.setDefaults()
        notification.`when` = whenTime
        builder.autoCancel = true
        val build = builder.build()
        val service = App.instance.getSystemService(Context.NOTIFICATION_SERVICE)
        val notificationManager2 = service as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.ensureGroup()
            val hybridChannel = NotificationHelper.buildHybridChannel()
            NotificationHelper.setupChannel(hybridChannel)
            notificationManager2.createNotificationChannel(hybridChannel)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            PermissionHelper.checkSelfPermission(App.instance, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        ) {
            try {
                sender.notify(notificationId, build)
            } catch (e: RuntimeException) {
                LoggerHolder.logger.logError()
                sender.notify(notificationId, build)
            }
        }
        notifiedIds.add(notificationId)
    }
}
