/*
 * Checks the habit reminder alarm and the habit score. The first test schedules a reminder for
 * tomorrow and checks the alarm's time, action, target and dream id. It then checks that a time
 * already past sets no alarm. The second test checks how habitScore moves up on a checked day and
 * down on a missed one.
 */
package nian.so.habit

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import nian.so.helper.toMilliseconds
import nian.so.model.Dream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.threeten.bp.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class HabitReminderTest {

    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The shadow of the real AlarmManager records what schedule() sets, so the test can read it
     * back.
     */
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Test
    fun aReminderAlarmCarriesTheHabitToTheReceiverAndAPastTimeSetsNone() {
        // Allowing exact alarms lets schedule() set one at all.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val dream = Dream()
        dream.id = 42L
        val time = LocalDateTime.now().plusDays(1)
        context.schedule(time.toMilliseconds(), context.getReminderOfHabitPendingIntent(dream, time))

        // nextScheduledAlarm returns the earliest recorded alarm and removes it, which is why the
        // later null check proves that no new alarm was added.
        val alarm = alarms.nextScheduledAlarm!!
        assertEquals(time.toMilliseconds(), alarm.triggerAtTime)
        // The saved intent of the alarm's PendingIntent shows what the receiver will be given.
        val intent = shadowOf(alarm.operation).savedIntent
        assertEquals(ReminderReceiver.ACTION_SHOW_REMINDER, intent.action)
        assertEquals(42L, intent.getLongExtra("dreamId", 0L))
        assertEquals(ReminderReceiver::class.java.name, intent.component?.className)

        val past = LocalDateTime.now().minusHours(1)
        context.schedule(past.toMilliseconds(), context.getReminderOfHabitPendingIntent(dream, past))
        assertNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun theScoreRisesOnCheckedDaysAndDecaysOnMissedOnes() {
        // Both scores start from a previous score of 0.5 for a habit due every day.
        val up = habitScore(1.0, 0.5, 1.0)
        val down = habitScore(1.0, 0.5, 0.0)
        assertEquals(1.0, up + down, 1e-9)
        // A missed day gives 0.5 × defaultMultiplier, and a checked day gives 1 minus that, as the
        // assertion above requires.
        assertEquals(0.5 * defaultMultiplier, down, 1e-9)
        // A habit due once a week decays more slowly than a daily one.
        assertEquals(true, habitScore(1.0 / 7, 0.5, 0.0) > down)
    }
}
