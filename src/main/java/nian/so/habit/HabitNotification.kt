/*
 * Posts and cancels habit reminder notifications and keeps the ids it has posted in an in-memory
 * set. showNotification builds the notification, makes sure the reminder channel exists, and then
 * posts it. If posting throws a RuntimeException, it posts once more with a freshly built
 * notification, and only then records the id. removeNotification cancels the notification and
 * drops its id. Outside debug mode, tapping the notification opens DreamStepsOfHabitA for that
 * dream.
 */
package nian.so.habit

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import nian.so.App
import nian.so.base.Dog
import nian.so.model.Dream
import sa.nian.so.R

object HabitNotification {
  private const val REMINDERS_CHANNEL_ID = "nian_habit_reminder"

  private val channelName = "念打卡"

  /**
   * The set lives only in memory and is empty again after the process restarts.
   */
  private var active = HashSet<Int>()

  fun showNotification(
    habit: Dream,
    notificationId: Int,
    timestamp: Long,
    debug: Boolean = false
  ) {
    val manager = NotificationManagerCompat.from(App.get())
    val notification = buildNotification(habit, timestamp, debug)
    // Lazily create notification channels now, if we need them
    createAndroidNotificationChannel(App.get())
    try {
      manager.notify(notificationId, notification)
    } catch (e: RuntimeException) {
      Dog.e("AndroidNotificationTray Failed to show notification. Retrying without sound.")
      manager.notify(notificationId, buildNotification(habit, timestamp, debug))
    }
    active.add(notificationId)
  }

  fun removeNotification(id: Int) {
    val manager = NotificationManagerCompat.from(App.get())
    // Cancelling uses the same id that was passed to showNotification.
    manager.cancel(id)
    active.remove(id)
  }

  private fun buildNotification(
    habit: Dream,
    timestamp: Long,
    debug: Boolean = false
  ): Notification {
    val app = App.get()
    var title = habit.name
    var message = habit.desc
    // A null or blank description falls back to a fixed English prompt.
    if (message.isNullOrBlank()) {
      message = "Did you exercise today?"
    }

    val builder = NotificationCompat.Builder(app, REMINDERS_CHANNEL_ID).setSmallIcon(
      R.drawable.ic_outline_notifications_active_24
    )
    if (debug) {
      // This writes to the caller's Dream object. Debug notifications also get no content intent,
      // so tapping one opens nothing.
      habit.id = 1
      title = "打卡测试"
      message = "打卡测试"
    } else {
      builder.setContentIntent(getToHabitActivityPendingIntent(habit, debug))
    }

    builder.setContentTitle(title)
      .setContentText(message)
      .setSound(null)
      // Show the given timestamp instead of the time the notification was posted
      .setWhen(timestamp).setShowWhen(true)

    val notification = builder.build()
    return notification
  }

  private fun getToHabitActivityPendingIntent(
    dream: Dream,
    debug: Boolean = false
  ): PendingIntent {
    val app = App.get()
    val intent = Intent(app, DreamStepsOfHabitA::class.java)
    // The target screen receives the dream id and a come4 marker of "notify".
    intent.putExtra("dreamId", dream.id)
    intent.putExtra("come4", "notify")
    // The request code comes from the dream id, so each habit keeps its own PendingIntent.
    // FLAG_UPDATE_CURRENT refreshes the extras of that habit's PendingIntent.
    return PendingIntent.getActivity(app, dream.id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
  }

  private fun createAndroidNotificationChannel(context: Context) {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // Notification channels exist only from API 26, so on older versions nothing is created and
    // the builder's channel id has no effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channel = NotificationChannel(
        REMINDERS_CHANNEL_ID,
        channelName,
        NotificationManager.IMPORTANCE_DEFAULT
      )

      // Every habit shares this one channel id at default importance.
      manager.createNotificationChannel(channel)
    }
  }
}
