/*
 * Drives NewHabitActivity through creating and editing a habit and checks what lands in the store.
 * Each test starts from a fresh store, fills the title and the two frequency fields, and presses
 * cancel_button, which is what saves in this activity. It then reads the dream back by title. The
 * schedule is the DreamMenu JSON kept in sExt2, parsed with HabitReminderUtils.parseMenu.
 */
package app.habit.ui

import android.os.Environment
import nian.so.setupLoaded
import android.widget.EditText
import nian.so.R
import nian.so.habit.NewHabitActivity
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import nian.so.loaded
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class NewHabitActivityTest {

    @Test
    fun savingAHabitStoresItsScheduleAndAZeroFrequencyIsRefused() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val activity = Robolectric.buildActivity(NewHabitActivity::class.java).setupLoaded().get()
        waitFor { activity.loaded }
        activity.findViewById<EditText>(R.id.title_input).setText("read")
        // A times value of 0 makes the first save fail: no dream named read exists afterwards, and
        // the activity stays open for a second try.
        activity.findViewById<EditText>(R.id.frequency_times).setText("0")
        activity.findViewById<EditText>(R.id.frequency_days).setText("1")
        activity.findViewById<android.view.View>(R.id.cancel_button).performClick()
        waitFor { activity.loaded }
        assertNull(NianStore.getInstance().queryDreamByTitle("read"))

        // It is the same activity and title; only the times field changes to 1, which lets the
        // save go through and finish the activity.
        activity.findViewById<EditText>(R.id.frequency_times).setText("1")
        activity.findViewById<android.view.View>(R.id.cancel_button).performClick()
        waitFor { activity.isFinishing }
        val dream = NianStore.getInstance().queryDreamByTitle("read")!!
        assertEquals("habit", dream.tags)
        // With 1 in both fields, numerator 1 cannot tell the fields apart; the edit test below
        // shows which argument goes where.
        val menu = HabitReminderUtils.parseMenu(dream.sExt2)
        assertEquals(1, menu.frequency.numerator)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun editingAHabitShowsItsScheduleAndSavesTheNewNameOnTheSameDream() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        // Frequency(2, 5) is shown as times 5 and days 2, so its first argument fills
        // frequency_days and its second fills frequency_times.
        val menu = nian.so.habit.DreamMenu(color = "#4CAF50", frequency = nian.so.habit.Frequency(2, 5), startTime = "2024-05-01")
        store.insertDream(nian.so.model.Dream().apply { name = "read"; tags = "habit"; sExt2 = nian.so.helper.GsonHelper.getInstance().toJson(menu) })
        val dream = store.queryDreamByTitle("read")!!
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewHabitActivity::class.java)
            .putExtra("dreamId", dream.id)
        val activity = Robolectric.buildActivity(NewHabitActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.loaded }
        assertEquals("read", activity.findViewById<EditText>(R.id.title_input).text.toString())
        assertEquals("5", activity.findViewById<EditText>(R.id.frequency_times).text.toString())
        assertEquals("2", activity.findViewById<EditText>(R.id.frequency_days).text.toString())

        activity.findViewById<EditText>(R.id.title_input).setText("read more")
        activity.findViewById<android.view.View>(R.id.cancel_button).performClick()
        waitFor { activity.isFinishing }

        // The rename updates the existing row rather than adding one: the old title is gone, and
        // the new title has the same id, with frequency and startTime kept.
        assertNull(NianStore.getInstance().queryDreamByTitle("read"))
        val saved = NianStore.getInstance().queryDreamByTitle("read more")!!
        assertEquals(dream.id, saved.id)
        val savedMenu = HabitReminderUtils.parseMenu(saved.sExt2)
        assertEquals(nian.so.habit.Frequency(2, 5), savedMenu.frequency)
        assertEquals("2024-05-01", savedMenu.startTime)
        assertTrue(activity.isFinishing)
    }
}
