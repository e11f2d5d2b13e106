/*
 * Two checks on date-grouped displays. The first seeds three timed entries across today and
 * yesterday and opens the timer home with an in-process ClockService binding. It then reads the
 * subtitle of each row that carries a title, expecting one total per day. The second seeds steps
 * in December of this year and last, follows the calendar's year menu item into
 * ToolsCenterActivity, and checks which December days are marked, then steps back a year and
 * forward again. Every activity opened goes into opened, so close() destroys them all after each
 * test.
 */
package nian.so

import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clock.edit.BelmeTraFragment
import app.clock.edit.ClockStepHolder
import app.dream.ui2.YearCardHolder
import app.dream.ui2.YearFragment
import nian.so.calendar.CalendarActivity
import nian.so.clock.ClockService
import nian.so.clock.DreamStepsOfClockA
import nian.so.clock.StepClockContent
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import java.time.Duration

/** The timer home's day totals and the year page's marked days. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ClockDayTotalsAndYearMarksTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Holds each controller that open() builds; close() walks it after every test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    // The pages listen on the app-wide event bus: leave none behind.
    @After
    fun close() = opened.forEach { it.pause().stop().destroy() }

    /**
     * Builds the activity, brings it to a loaded state and records it, so callers never handle
     * teardown themselves.
     */
    private fun <T : android.app.Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setupLoaded().also { opened += it }.get()

    /**
     * Epoch milliseconds of the given hour on day in the device zone; callers divide by 1000 where
     * a field takes seconds.
     */
    private fun millis(day: LocalDate, hour: Int) = day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /**
     * Forces a measure and layout pass at 1080x1920 so the list binds holders that can be looked
     * up by adapter position.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun theTimerHomeHeadsEachDayWithItsTotal() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        val menu = GsonHelper.getInstance().toJson(nian.so.habit.DreamMenu(color = "#2196F3"))
        store.insertDream(Dream().apply { name = "focus"; tags = "clock"; sExt2 = menu })
        val dream = store.queryDreamByTitle("focus")!!
        val today = LocalDate.now()
        // 20 min today; 30 and 45 min yesterday.
        for ((start, minutes) in listOf(millis(today, 9) to 20L, millis(today.minusDays(1), 9) to 30L, millis(today.minusDays(1), 14) to 45L)) {
            store.insertStep(Step().apply {
                // createAt follows each entry's start, in seconds, rather than the time of
                // insertion.
                dreamId = dream.id; type = 701; createAt = start / 1000; updateAt = createAt
                // Durations in ms: 20 min is 1_200_000, and yesterday's 30 and 45 min add up to 75
                // min.
                content = GsonHelper.getInstance().toJson(StepClockContent(0, "", start, minutes * 60_000))
            })
        }
        val service = Robolectric.buildService(ClockService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ClockService::class.java), service.onBind(Intent()))
        val activity = open(DreamStepsOfClockA::class.java, Intent(app, DreamStepsOfClockA::class.java).putExtra("dreamId", dream.id))
        var page: BelmeTraFragment? = null
        waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<BelmeTraFragment>().firstOrNull()
            // Waits until the fragment's view exists and all three entries are loaded.
            page?.view != null && page!!.stepClocks.size == 3
        }
        val list = laidOut(page!!.recyclerView)
        // Only a day's header row has a non-empty title, so this filter keeps one subtitle per
        // day.
        val headers = (0 until 3).map { list.findViewHolderForAdapterPosition(it) as ClockStepHolder }
            .filter { it.titleText.text.isNotEmpty() }.map { it.subtitleText.text.toString() }
        // Today's 20 min reads 00:20:00, and yesterday's 30 + 45 = 75 min reads 01:15:00; today's
        // header comes first.
        assertEquals(listOf("00:20:00", "01:15:00"), headers)
    }

    /** The marked days of the year page's month [month] (1..12), as days of the month. */
    private fun markedDays(list: RecyclerView, month: Int): List<Int> =
        (laidOut(list).findViewHolderForAdapterPosition(month - 1) as YearCardHolder).dayCards
            .mapIndexedNotNull { index, day -> if (day.visibility == View.VISIBLE && !day.colors.isNullOrEmpty()) index + 1 else null }

    @Test
    fun theYearPageMarksTheDaysWithStepsAndTurnsOneYearATap() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "garden" })
        val dream = store.queryDreamByTitle("garden")!!
        val year = LocalDate.now().year
        // Two December days this year and one last year give each year a distinct set of marks.
        for (day in listOf(LocalDate.of(year, 12, 2), LocalDate.of(year, 12, 5), LocalDate.of(year - 1, 12, 3))) {
            store.insertStep(Step().apply { dreamId = dream.id; content = "sow"; createAt = millis(day, 10) / 1000; updateAt = createAt })
        }
        // The calendar's menu item 年历 opens the year page of the calendar's year.
        val calendar = open(CalendarActivity::class.java, Intent(app, CalendarActivity::class.java).putExtra("shortView", false))
        // The toolbar fills its menu on a later frame.
        val toolbar = calendar.findViewById<androidx.appcompat.widget.Toolbar>(R.id.appbar)
        // performIdentifierAction on an item that is not in the menu yet would do nothing, so the
        // test waits for the item first.
        waitFor(Duration.ofMillis(20)) { toolbar.menu.findItem(R.id.menu_year_card2) != null }
        toolbar.menu.performIdentifierAction(R.id.menu_year_card2, 0)
        // The menu action only records a start request; the test builds the started intent itself
        // as the next activity.
        val activity = open(ToolsCenterActivity::class.java, shadowOf(calendar).nextStartedActivity)
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as YearFragment
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        val yearText = activity.findViewById<TextView>(R.id.year_text_view)
        // The first load must finish and fill the cache before any month card is read.
        waitFor { !page.loading && page.cache.isNotEmpty() }
        // Reads December's marks repeatedly so the assertion sees a settled result, not a
        // half-drawn card.
        waitSteady { markedDays(list, 12) }
        // Only steps of the year shown are marked: days 2 and 5, not last year's 3.
        assertEquals(listOf(2, 5), markedDays(list, 12))

        // Back moves one year earlier and starts a new load, so the test waits for both the year
        // label and the loading flag.
        activity.findViewById<View>(R.id.back_view).performClick()
        waitFor { !page.loading && yearText.text.toString() == "${year - 1}" }
        waitSteady { markedDays(list, 12) }
        // Pairs the label with the marks so a failure shows both at once; last year has only
        // December 3.
        assertEquals("${year - 1}" to listOf(3), yearText.text.toString() to markedDays(list, 12))

        // Forward returns to this year, which must show its first marks again with nothing left
        // over from last year.
        activity.findViewById<View>(R.id.forward_view).performClick()
        waitFor { !page.loading && yearText.text.toString() == "$year" }
        waitSteady { markedDays(list, 12) }
        assertEquals("$year" to listOf(2, 5), yearText.text.toString() to markedDays(list, 12))
    }
}
