/*
 * Posts a persistent, high-priority foreground notification that shows a title and content taken
 * from the start intent. If either string is missing, the service stops itself and posts nothing.
 * The notification carries a paste action that opens NewStepA for copyDreamId. Its tap target
 * depends on dreamId: the dream's tag selects its steps screen, an unknown dream gives only a
 * toast, and no id opens MainA. On Android O and later the channel is created before
 * startForeground, and the fixed notification id means each new start replaces the previous
 * notification.
 */
package nian.so.view

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import nian.so.R
import nian.so.clock.DreamStepsOfClockA
import nian.so.habit.DreamStepsOfHabitA
import nian.so.introspect.IntrospectDreamHomeActivity
import nian.so.link.LinkDreamActivity
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.money.DreamStepsOfMoneyA
import util.ToastHelper

class NianService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val title = intent?.getStringExtra("title")
        val content = intent?.getStringExtra("content")
        // A missing extra and a null intent both give 0, which later selects the MainA tap target;
        // copyDreamId passes 0 on to NewStepA unchanged.
        val dreamId = intent?.getLongExtra("dreamId", 0) ?: 0L
        val copyDreamId = intent?.getLongExtra("copyDreamId", 0) ?: 0L
        // Returns before startForeground, so an empty title or content posts no notification at
        // all.
        if (title.isNullOrEmpty() || content.isNullOrEmpty()) {
            stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }
        val copyIntent = Intent(this, NewStepA::class.java)
        copyIntent.putExtra("come4", "notify")
        copyIntent.putExtra("dreamId", copyDreamId)
        // PendingIntents match on the target component and not on extras, so with request code 0
        // FLAG_UPDATE_CURRENT overwrites the extras of an earlier NewStepA intent instead of
        // keeping its old dreamId.
        val copyToStepNote = PendingIntent.getActivity(this, 0,
            copyIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val action = NotificationCompat.Action(R.drawable.ic_memory, "粘贴到记本", copyToStepNote)
        val builder = NotificationCompat.Builder(this, channelId)
        builder.setSmallIcon(R.drawable.ic_memory_notification)
        builder.setContentTitle(title)
        // For example, content of 40 characters is shown expanded through BigTextStyle, while 30
        // or fewer go into the single content line.
        if (content.length > 30) {
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(content)
            builder.setStyle(bigTextStyle)
        } else {
            builder.setContentText(content)
        }
        builder.addAction(action)
        builder.setShowWhen(false)
        builder.setCategory(Notification.CATEGORY_SERVICE)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Ongoing keeps the user from swiping the notification away.
        builder.setOngoing(true)

        if (dreamId > 0) {
            val dream = NianStore.getInstance().queryDreamById(dreamId)
            // When the dream is not found, the notification is still posted but without a content
            // intent, so tapping it opens nothing.
            if (dream == null) {
                ToastHelper.show(0, "记本异常，需重新开启常驻通知")
            } else {
                val it: Intent
                // Any tag not listed here, including null, falls back to DreamStepsA.
                when (dream.tags) {
                    "habit" -> {
                        it = Intent(this, DreamStepsOfHabitA::class.java)
                    }
                    "todo" -> {
                        it = Intent(this, DreamStepsOfTodoActivity::class.java)
                    }
                    "clock" -> {
                        it = Intent(this, DreamStepsOfClockA::class.java)
                    }
                    "link" -> {
                        it = Intent(this, LinkDreamActivity::class.java)
                    }
                    "money" -> {
                        it = Intent(this, DreamStepsOfMoneyA::class.java)
                    }
                    "introspect" -> {
                        it = Intent(this, IntrospectDreamHomeActivity::class.java)
                    }
                    else -> {
                        it = Intent(this, DreamStepsA::class.java)
                    }
                }
                it.putExtra("dreamId", dreamId)
                it.putExtra("come4", "launcher")
                // Shares request code 0 with the copy action, but the different target class keeps
                // the two PendingIntents apart.
                builder.setContentIntent(PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            }
        } else {
            val it = Intent(this, MainA::class.java)
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            builder.setContentIntent(PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_MUTABLE))
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so
            // repeated starts keep the channel's existing settings.
            val notifyChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            builder.setChannelId(notifyChannel.id)
            val notifyManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notifyManager.createNotificationChannel(notifyChannel)
        }
        val notification = builder.build()

        startForeground(notificationId, notification)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Property initializers run at construction, before any onStartCommand call, so declaring
     * these after the method does not matter.
     */
    private val channelId = "nian_notify"
    private val channelName = "常驻提醒"
    private val notificationId = 131617
}
