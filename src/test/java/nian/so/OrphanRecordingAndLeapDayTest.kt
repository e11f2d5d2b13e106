/*
 * Covers two edge cases. The audio player opened for a step whose dream is absent from the store
 * is expected to finish itself. The history-of-a-day screen opened for 29 February 2020 is
 * expected to show one tab, labelled 2020.
 */
package nian.so

import android.content.Intent
import com.google.android.material.tabs.TabLayout
import nian.so.audio.AudioPlayActivity
import nian.so.calendar.HistoryDayActivity
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class OrphanRecordingAndLeapDayTest {

    @Test
    fun aRecordingWhoseDreamIsGoneClosesThePlayer() {
        // Only this step is inserted, with no dream 99 and with an images value that names a
        // recording file.
        val stepId = freshStore().insertStep(Step().apply {
            dreamId = 99L
            content = "orphan note"
            images = "/sdcard/nian/rec.m4a||1714000000||125000||2048||[]"
        })
        // The player gets the id returned by insertStep as its id extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), AudioPlayActivity::class.java).putExtra("id", stepId)
        val activity = Robolectric.buildActivity(AudioPlayActivity::class.java, intent).setupLoaded().get()
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun leapDayHistoryNamesItsOnlyPage2020() {
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), HistoryDayActivity::class.java)
            .putExtra("date", LocalDate.of(2020, 2, 29)).putExtra("dreamId", -1L)
        val activity = Robolectric.buildActivity(HistoryDayActivity::class.java, intent).setupLoaded().get()
        idleMain()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // 29 February exists only in leap years, and here exactly one tab, for 2020, is expected.
        assertEquals(1, tabs.tabCount)
        assertEquals("2020", tabs.getTabAt(0)!!.text.toString())
    }
}
