/*
 * Tests the menstruation tool: MenstruationRepository records and config, LoadRecords, and the
 * pages under the "menstruation" tag hosted by CalendarHostFragment. Every test marks external
 * storage as mounted and starts from freshStore before any repository is made. Records set through
 * one repository instance are read through another, so they outlive the instance, and LoadRecords
 * is run before records or findRecordOn are read. The calendar tab records a start, the tab at
 * index 2 shows averaged cycles in its tips text, and a settings sheet keeps the two lengths t1
 * and t2.
 */
package app.calendar

import android.os.Environment
import nian.so.setupLoaded
import nian.so.model.NianStore
import nian.so.model.freshStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import nian.so.R
import nian.so.tools.ToolsCenterActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class MenstruationRecordsTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    @Test
    fun recordsMarkedOnTheCalendarAreLoadedInDateOrder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val repository = MenstruationRepository()
        val start = LocalDate.of(2024, 3, 5)
        // Marked as the calendar's buttons do: the later start first, then an earlier one.
        repository.setRecord(start, 1)
        repository.setRecord(start.minusDays(28), 1)
        repository.setRecord(start.minusDays(27), 2)

        // Loading sorts the records: they were set newest first, yet come back ascending.
        LoadRecords(repository).invoke()

        assertEquals(
            listOf(start.minusDays(28), start.minusDays(27), start),
            repository.records.map { LocalDate.parse(it.item.d) }
        )
        // findRecordOn matches on the exact day and gives null where nothing is set, as on the day
        // after start.
        assertEquals(2, repository.findRecordOn(start.minusDays(27))!!.item.r)
        assertNull(repository.findRecordOn(start.plusDays(1)))
    }

    @Test
    fun theListTabAveragesCyclesFromOneStartToTheNext() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val start = LocalDate.of(2024, 3, 1)
        MenstruationRepository().setRecord(start, 1)
        // Two starts 28 days apart make one cycle, so the average reads 28.0.
        MenstruationRepository().setRecord(start.plusDays(28), 1)
        val activity = Robolectric.buildActivity(
            ToolsCenterActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "menstruation")
        ).setupLoaded().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as CalendarHostFragment
        // Index 2 is the third tab, the one whose child is the MenstruationFragment read below.
        host.tabLayout.getTabAt(2)!!.select()
        var tips = ""
        // tips is kept outside the lambda so the assertion below can print the last text seen as
        // its message.
        waitFor {
            val list = host.childFragmentManager.fragments.filterIsInstance<MenstruationFragment>().firstOrNull()
            tips = list?.view?.findViewById<android.widget.TextView>(R.id.tips)?.text?.toString() ?: ""
            "平均周期" in tips
        }
        assertTrue(tips, "平均周期: 28.0 天 (设置值 28)" in tips)
    }

    @Test
    fun startButtonOnTheToolPageRecordsToday() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val activity = Robolectric.buildActivity(
            ToolsCenterActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "menstruation")
        ).setupLoaded().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.container) as CalendarHostFragment
        var calendar: CalendarFragment? = null
        waitFor {
            calendar = host.childFragmentManager.fragments.filterIsInstance<CalendarFragment>().firstOrNull()
            calendar?.view != null
        }
        // action_right on the calendar page records today with the value 1, the same value the
        // setRecord calls above use.
        calendar!!.requireView().findViewById<View>(R.id.action_right).performClick()
        val repository = MenstruationRepository()
        // A fresh load runs on every poll, since the click's save may land after the first load.
        waitFor {
            LoadRecords(repository).invoke()
            repository.records.isNotEmpty()
        }

        assertEquals(1, repository.findRecordOn(LocalDate.now())!!.item.r)
    }

    @Test
    fun bothLengthsSetOnTheSettingsSheetAreKept() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val activity = Robolectric.buildActivity(
            ToolsCenterActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "menstruation")
        ).setupLoaded().get()
        fun openSheet(): MenstruationSettingsFragment {
            assertEquals("设置", activity.findViewById<android.widget.TextView>(R.id.openCategory).text.toString())
            activity.findViewById<View>(R.id.openCategory).performClick()
            var sheet: MenstruationSettingsFragment? = null
            waitFor {
                sheet = activity.supportFragmentManager.fragments.filterIsInstance<MenstruationSettingsFragment>().firstOrNull()
                // The sheet counts as ready only once its config is loaded and the cycle field has
                // been filled.
                sheet?.config != null && sheet?.view?.findViewById<EditText>(R.id.etT2)?.text.toString() != ""
            }
            return sheet!!
        }
        var sheet = openSheet()
        // The cycle first, then the period, each typed on the sheet.
        sheet.requireView().findViewById<EditText>(R.id.etT2).setText("30")
        // Each value is awaited in the stored config before the next is typed, so the two saves
        // don't overlap.
        waitFor { MenstruationRepository.loadConfig().t2 == 30 }
        sheet.requireView().findViewById<EditText>(R.id.etT1).setText("6")
        waitFor { MenstruationRepository.loadConfig().t1 == 6 }
        sheet.requireView().findViewById<View>(R.id.btnClose).performClick()
        waitFor { activity.supportFragmentManager.fragments.none { it is MenstruationSettingsFragment } }

        // Reopening builds a new sheet, so its fields come from the stored config and not from the
        // closed sheet.
        sheet = openSheet()
        assertEquals("6", sheet.requireView().findViewById<EditText>(R.id.etT1).text.toString())
        assertEquals("30", sheet.requireView().findViewById<EditText>(R.id.etT2).text.toString())
    }

}
