/*
 * Opens three list pages of ToolsCenterActivity (the on-this-day history, the diary calendar and
 * the step timeline) and checks what their adapters or fragments hold. Steps are seeded under a
 * single dream at 10:00 of chosen days in the default zone, and DreamStore.iniData runs once the
 * rows exist. The class's own waitFor hands a 50 ms Duration to the shared helper.
 */
package app.adapter

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.DreamStepsDayFragment
import nian.so.R
import nian.so.helper.DreamStore
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.temporal.ChronoUnit

@RunWith(RobolectricTestRunner::class)
class AdapterPagesTest {

    private fun open(tag: String, date: String = ""): ToolsCenterActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", tag).putExtra("date", date)
        return Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
    }

    private fun waitFor(done: () -> Boolean) = nian.so.waitFor(Duration.ofMillis(50), done)

    /**
     * Epoch seconds of the given hour on that day in the system zone, matching the seconds-based
     * createAt and updateAt.
     */
    private fun seconds(day: LocalDate, hour: Int) = day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond()

    private fun stepsOn(vararg days: Pair<LocalDate, String>) {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "garden" })
        val garden = store.queryDreamByTitle("garden")!!
        for ((day, text) in days) {
            store.insertStep(Step().apply { dreamId = garden.id; content = text; createAt = seconds(day, 10); updateAt = seconds(day, 10) })
        }
        DreamStore.iniData(RuntimeEnvironment.getApplication())
    }

    @Test
    fun onThisDayListsTheStepsOfTheSameDayInPastYears() {
        stepsOn(LocalDate.of(2020, 5, 10) to "sow", LocalDate.of(2021, 5, 10) to "bloom", LocalDate.of(2021, 5, 11) to "rain")
        val activity = open("HistoryDay", "2024-05-10")
        // A lambda rather than a value: the day fragment is a child of the hosted page and may not
        // exist yet, so each poll looks it up again.
        val day = { activity.supportFragmentManager.findFragmentById(R.id.container)!!
            .childFragmentManager.fragments.filterIsInstance<DreamStepsDayFragment>().firstOrNull() }
        waitFor { day()?.stepList?.size == 4 }
        // Four entries appear but only two have positive ids. Those are the steps dated 10 May in
        // 2020 and 2021, while "rain" on the 11th is left out.
        val contents = day()!!.stepList.filter { it.step.id > 0 }.map { it.step.content }.sorted()
        assertEquals(listOf("bloom", "sow"), contents)
    }

    @Test
    fun diaryCalendarShowsAHeaderAndSixWeeksForEachMonthSinceApril2018() {
        val activity = open("calendarDreams")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter != null }
        // MONTHS.between counts whole months and the +1 includes both ends: a current month two
        // after the start gives 3 months, so 21 adapters at 7 each.
        val months = ChronoUnit.MONTHS.between(YearMonth.of(2018, 4), YearMonth.now()) + 1
        assertEquals(months * 7, (list.adapter as ConcatAdapter).adapters.size.toLong())
    }

    @Test
    fun timelineMarksTodaysStepOnTodaysBar() {
        stepsOn(LocalDate.now() to "walk")
        val activity = open("stepUpdateHour")
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as DreamTimelineFragment
        val today = org.threeten.bp.LocalDate.now()
        waitFor { page.blockBars.any { it.localDate == today && it.bar.isNotEmpty() } }
        // The one step seeded today lands on today's bar, so exactly one bar matches today and it
        // holds one entry.
        assertEquals(1, page.blockBars.single { it.localDate == today }.bar.size)
    }
}
