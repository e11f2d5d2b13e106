/*
 * Runs Robolectric tests on search patterns, habit reminder alarms and notifications, saving a new
 * markdown dream, and square icon scaling. setUp runs before each test: it marks external storage
 * as mounted, lets the alarm shadow schedule exact alarms and grants the notification permission.
 * Code that checks those conditions therefore takes its normal path.
 */
package nian.so

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import nian.so.habit.DreamMenu
import nian.so.habit.HabitNotification
import nian.so.habit.ReminderReceiver
import nian.so.habit.ReminderTime
import nian.so.helper.GsonHelper
import nian.so.helper.centerSquareScaleBitmap
import nian.so.helper.getThisPattern
import nian.so.helper.toMilliseconds
import nian.so.markdown.MarkdownDreamActivity
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryAllDream
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

@RunWith(RobolectricTestRunner::class)
class SearchRemindersMarkdownAndIconTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
    }

    @Test
    fun aSearchKeyWithRegexSignsFindsOnlyItself() {
        // Each key must match as literal text. Read as a regex, 1*2$ would need a 2 at the very
        // end of the input and would miss here, and x|y would match y.
        assertTrue("1*2$".getThisPattern().matcher("a 1*2$ b").find())
        assertFalse("x|y".getThisPattern().matcher("y").find())
    }

    @Test
    fun bootSetsTheHabitRemindersAgain() {
        val store = freshStore()
        // The reminder is set for 08:30 with the seven day strings 1 to 7. The menu is stored as
        // Gson JSON in sExt2 of a dream tagged habit.
        val menu = DreamMenu(hasReminder = true, reminderTime = ReminderTime(8, 30, (1..7).map { it.toString() }))
        store.insertDream(Dream().apply { name = "read"; tags = "habit"; sExt2 = GsonHelper.getInstance().toJson(menu) })
        val dream = store.queryDreamByTitle("read")!!
        val manager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Returns the first scheduled alarm whose PendingIntent carries this dream's id, or null.
        // Each call reads the alarm list as it is at that moment.
        val habitAlarm = { shadowOf(manager).scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.getLongExtra("dreamId", 0L) == dream.id } }
        // The app's start sets the reminders too, 2 s in: that alarm is cleared before the boot.
        waitFor { habitAlarm() != null }
        habitAlarm()?.let { manager.cancel(it.operation) }

        // The earlier alarm was cancelled, so the next wait ends only once the boot broadcast has
        // scheduled the reminder again.
        ReminderReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor { habitAlarm() != null }

        // The expected trigger is 08:30 on the day after today, in local time, converted with
        // toMilliseconds.
        assertEquals(LocalDateTime.of(LocalDate.now().plusDays(1), LocalTime.of(8, 30)).toMilliseconds(), habitAlarm()?.triggerAtTime)
    }

    @Test
    fun theOlderOfTwoHabitRemindersOpensItsOwnHabit() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        HabitNotification.showNotification(Dream().apply { id = 7L; name = "run" }, 7, 0L)
        HabitNotification.showNotification(Dream().apply { id = 8L; name = "read" }, 8, 0L)

        // Notification 8 is posted after notification 7. The content intent of 7 must still carry
        // id 7, so the second post must not replace the first one's extras.
        val opened = shadowOf(notifications.getNotification(7).contentIntent).savedIntent
        assertEquals(7L, opened.getLongExtra("dreamId", 0L))
    }

    @Test
    fun aNewMarkdownDreamKeepsItsDescription() {
        freshStore()
        val activity = Robolectric.buildActivity(MarkdownDreamActivity::class.java).setupLoaded().get()
        activity.etTitle.setText("notes")
        activity.etDesc.setText("weekly plans")
        activity.findViewById<View>(R.id.fab).performClick()
        waitFor { activity.isFinishing }

        // The list must hold exactly one dream, the one saved by the fab click, and that dream
        // must have the typed description.
        assertEquals(listOf("weekly plans"), NianStore.getInstance().queryAllDream().map { it.desc })
    }

    @Test
    fun aWideImageSmallerThanTheIconGivesASquareIcon() {
        // The shorter side is 100, which is below the 192 asked for. The expected result is a 100
        // by 100 square, not one enlarged to 192.
        val icon = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).centerSquareScaleBitmap(192)
        assertEquals(100 to 100, icon?.let { it.width to it.height })
    }
}
