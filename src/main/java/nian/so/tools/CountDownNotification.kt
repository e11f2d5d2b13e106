/*
 * Posts a list of countdown items as a group of low-priority reminder notifications with one
 * inbox-style summary, and later cancels that group. showNotification builds one child per item
 * and a summary that lists every item. It makes sure the channel exists, posts the children and
 * then the summary, and records which child ids were posted under the summary id.
 * removeNotification uses that record to cancel the summary and its children together. The active
 * and posted fields live only in this object, so they are lost when the process ends.
 */
package nian.so.tools

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import nian.so.App
import nian.so.view.MainA
import sa.nian.so.R

object CountDownNotification {
    /**
     * The children, the summary and the channel all use this channel id. On Android O and later, a
     * notification posted to a channel that does not exist is not shown.
     */
    private const val REMINDERS_CHANNEL_ID = "nian_countdown_reminder"
    private const val channelName = "念倒数日"
    /**
     * Summary ids are added here by showNotification and removed by removeNotification.
     */
    private val active = HashSet<Int>()
    /**
     * Maps each summary id to the child ids posted under it. Showing again with the same summary
     * id replaces the earlier list, so children from the earlier call are no longer tracked.
     */
    private val posted = HashMap<Int, List<Int>>()

    private fun makeSub(item: CountDownItemShow): String {
        // afterToday chooses one of two prefixes. For example, diff 12 gives that prefix followed
        // by " 12 " and the day unit.
        return (if (item.afterToday) "倒计时" else "已过去") + " ${item.diff} 天"
    }

    private fun makeTitle(item: CountDownItemShow) = item.title + " "

    fun showNotification(
        items: List<CountDownItemShow>,
        notificationId: Int,
        timestamp: Long
    ) {
        val notificationManager = NotificationManagerCompat.from(App.get())
        val context = App.get()
        // The children are built in the same order as items, which lets the notify loop pair
        // notification i with items[i] to get its id.
        val notifications = items.map {
            val sub = makeSub(it)
            val title = makeTitle(it)
            NotificationCompat.Builder(context, REMINDERS_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_outline_access_alarm_24)
                .setContentTitle(title)
                .setContentText(sub)
                .setContentIntent(it.getToCountDownActivityPendingIntent())
                .setSound(null)
                .setGroup("sa.nian.countdown.notification.group")
                .setShowWhen(false)
                .apply {
                    // On Android O and later, the channel's importance takes the place of this
                    // per-notification priority.
                    setPriority(NotificationCompat.PRIORITY_LOW)
                    setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    setCategory(NotificationCompat.CATEGORY_REMINDER)
                }
                .build()
        }

        // An empty items list still posts a summary that reports 0 items, with no children.
        val sub = "纪念/倒数日,共 ${notifications.size} 项"
        val summary = NotificationCompat.Builder(context, REMINDERS_CHANNEL_ID)
            .setContentTitle(sub)
            .setContentText("共 ${notifications.size} 项")
            .setSmallIcon(R.drawable.ic_outline_access_alarm_24)
            .setGroup("sa.nian.countdown.notification.group")
            .setShowWhen(false)
            .setGroupSummary(true)
            .apply {
                setPriority(NotificationCompat.PRIORITY_LOW)
                setCategory(NotificationCompat.CATEGORY_REMINDER)
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                val inboxStyle = NotificationCompat.InboxStyle()
                items.forEach {
                    // Each inbox line shows the title and diff, but not whether the date is before
                    // or after today.
                    inboxStyle.addLine("${it.title} - ${it.diff}天")
                }
                setStyle(
                    inboxStyle.setBigContentTitle(sub)
                        .setSummaryText(sub)
                )
            }
            .build()
        // Runs before any notify so that the channel exists. Creating a channel again with an
        // existing id does not change its importance.
        createAndroidNotificationChannel(App.get())
        try {
            // Each child's id is the item id truncated to Int. The summary uses the caller's
            // notificationId. A RuntimeException from notify skips the remaining children and the summary.
            notifications.forEachIndexed { index, notification ->
                notificationManager.notify(items[index].id.toInt(), notification)
            }
            notificationManager.notify(notificationId, summary)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        // These lines also run after a caught exception, so the ids are recorded even when some
        // children were never posted.
        active.add(notificationId)
        posted[notificationId] = items.map { it.id.toInt() }
    }

    fun removeNotification(id: Int) {
        val notificationManager = NotificationManagerCompat.from(App.get())
        // Cancels the summary first, then every child recorded for it. An id with no record
        // cancels only that one notification.
        notificationManager.cancel(id)
        posted.remove(id)?.forEach { notificationManager.cancel(it) }
        active.remove(id)
    }

    private fun CountDownItemShow.getToCountDownActivityPendingIntent() : PendingIntent {
        val that = this
        val appContext = App.get()
        val i = Intent(appContext, MainA::class.java)
        // The intent carries the item id and a source marker as extras, and a fixed action.
        i.putExtra("dreamId", that.id)
        i.putExtra("come4", "notify")
        i.action = "nian.so.view.actions.COUNT_DOWN"
        // one request code per item, so each notification keeps its own extras
        return PendingIntent.getActivity(
            appContext,
            that.id.toInt(),
            i,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    private fun createAndroidNotificationChannel(context: Context) {
        val mNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O. Older versions skip this and use the builder's
        // priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(REMINDERS_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            mNotificationManager.createNotificationChannel(notificationChannel)
        }
    }
}
