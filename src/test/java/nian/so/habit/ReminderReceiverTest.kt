/*
 * Calls the two reminder broadcast receivers directly and checks what each leaves behind, using
 * the shadow notification and alarm managers. Each test seeds a fresh store and calls onReceive
 * with the extra that receiver reads: a single dreamId long, or a stepId long array. It then waits
 * for a condition that needs both a posted notification and a follow-up alarm before it asserts.
 * The notification is looked up by the record's id cast to Int. The alarm's trigger time is
 * compared with a local date-time converted by toMilliseconds.
 */
package nian.so.habit

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import nian.so.helper.GsonHelper
import nian.so.helper.toMilliseconds
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.StepCountDownContent
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ReminderReceiverTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadows of the two system services are taken once per test instance, and every assertion
     * reads posted notifications and scheduled alarms through them.
     */
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Before
    fun setUp() {
        // External storage is marked mounted, exact alarms are allowed and the notification
        // permission is granted, so each test starts from the same device state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
    }

    @Test
    fun aHabitAlarmShowsItsNotificationAndSetsTheNextOne() {
        val store = freshStore()
        // The days are the strings "1" to "7", so every day is listed, with the reminder at 08:30;
        // the menu is stored as JSON in sExt2.
        val days = (1..7).map { it.toString() }
        val menu = DreamMenu(hasReminder = true, reminderTime = ReminderTime(8, 30, days))
        store.insertDream(Dream().apply { name = "stretch"; tags = "habit"; sExt2 = GsonHelper.getInstance().toJson(menu) })
        val dream = store.queryDreamByTitle("stretch")!!

        val intent = Intent(ReminderReceiver.ACTION_SHOW_REMINDER).putExtra("dreamId", dream.id)
        ReminderReceiver().onReceive(app, intent)
        // Picked by its dream: a countdown refresh left running by an earlier test may add its own alarm.
        val habitAlarm = { alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.getLongExtra("dreamId", 0L) == dream.id } }
        waitFor { notifications.allNotifications.isNotEmpty() && habitAlarm() != null }

        val shown = notifications.getNotification(dream.id.toInt())
        assertEquals("stretch", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // The expected trigger is tomorrow at 08:30 local time whenever the test runs. For
        // example, a run on the 10th at 07:00 still expects the 11th at 08:30, so the test holds
        // the receiver to scheduling the next day rather than today's slot.
        assertEquals(LocalDateTime.of(LocalDate.now().plusDays(1), LocalTime.of(8, 30)).toMilliseconds(), habitAlarm()!!.triggerAtTime)
    }

    @Test
    fun aCountdownAlarmShowsTheDaysLeftAndSetsTomorrowsAlarm() {
        val store = freshStore()
        // The target date is three days ahead, and the third constructor argument, "exam", is what
        // the notification title is checked against below. The step is stored with type 706.
        val content = StepCountDownContent(LocalDate.now().plusDays(3), null, "exam", "", "", 0, 0L, true)
        val stepId = store.insertStep(Step().apply { type = 706; this.content = GsonHelper.getInstance().toJson(content) })

        val intent = Intent(ReminderReceiverOfCountDown.ACTION_SHOW_REMINDER_COUNT_DOWN).putExtra("stepId", longArrayOf(stepId))
        ReminderReceiverOfCountDown().onReceive(app, intent)
        // Unlike the habit test, the alarm here is not filtered by id, so the earliest scheduled
        // alarm is the one asserted.
        waitFor { notifications.allNotifications.isNotEmpty() && alarms.peekNextScheduledAlarm() != null }

        val shown = notifications.getNotification(stepId.toInt())
        assertEquals("exam", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString().trim())
        // A target of today plus 3 must give 3 in the notification text.
        assertEquals("倒计时 3 天", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val next = alarms.nextScheduledAlarm!!
        // The next alarm must fire tomorrow at 00:00:01, for example the 11th when run on the
        // 10th. Its pending intent must target ReminderReceiverOfCountDown itself.
        assertEquals(LocalDateTime.of(LocalDate.now().plusDays(1), LocalTime.of(0, 0, 1)).toMilliseconds(), next.triggerAtTime)
        assertEquals(ReminderReceiverOfCountDown::class.java.name, shadowOf(next.operation).savedIntent.component?.className)
    }
}
