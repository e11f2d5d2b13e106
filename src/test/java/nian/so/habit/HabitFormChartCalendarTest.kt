/*
 * Checks the habit form, the number chart and the calendar on the habit home page. habit() seeds a
 * habit dream whose createTime is the start of a given day. home() opens DreamHabitFragment for
 * that dream and waits until the check-in subtitle appears. laidOut() forces a RecyclerView to
 * build its holders. Every controller goes into opened, so close() destroys each screen a test
 * built, including both pages when home() runs twice.
 */
package nian.so.habit

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.habit.ui.DayViewHolder
import app.habit.ui.DreamHabitFragment
import app.habit.ui.VerticalProgressHolder
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.helper.lineString
import nian.so.idleMain
import nian.so.loaded
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryAllStepByDreamId
import nian.so.model.queryDreamByTitle
import nian.so.setupLoaded
import nian.so.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

@RunWith(RobolectricTestRunner::class)
class HabitFormChartCalendarTest {

    /**
     * Holds every controller started in a test, in the order they were built.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    // The habit home listens on the app-wide event bus; close every screen so later tests are not reached.
    @After
    fun close() {
        opened.forEach { it.pause().stop().destroy() }
    }

    /**
     * Resets the store and inserts a habit-tagged "run" dream with the given menu. Its createTime
     * is midnight of start in the system zone, in epoch seconds. Returns the new dream's id.
     */
    private fun habit(start: LocalDate, menu: DreamMenu): Long {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply {
            name = "run"; tags = "habit"; sExt2 = GsonHelper.getInstance().toJson(menu)
            createTime = start.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
        })
        return store.queryDreamByTitle("run")!!.id
    }

    /**
     * The controller is added to opened before the wait, so the page is still torn down if the
     * wait fails.
     */
    private fun home(dreamId: Long): View {
        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsOfHabitA::class.java).putExtra("dreamId", dreamId)
        val controller = Robolectric.buildActivity(DreamStepsOfHabitA::class.java, intent).setupLoaded()
        opened += controller
        // The activity must hold exactly one DreamHabitFragment, or single() throws.
        val page = controller.get().supportFragmentManager.fragments.filterIsInstance<DreamHabitFragment>().single()
        waitFor { page.view?.findViewById<TextView>(R.id.subtitle_text)?.text?.startsWith("已打卡") == true }
        return page.requireView()
    }

    /**
     * Measures and lays out the list at 1080×1920, because a RecyclerView binds view holders only
     * during layout.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun theFormsWeeklyAndMonthlySwitchesAreKeptAndTurnTheNumberChartOn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore()
        val form = Robolectric.buildActivity(NewHabitActivity::class.java).setupLoaded().also { opened += it }.get()
        waitFor { form.loaded }
        form.findViewById<EditText>(R.id.title_input).setText("read")
        // One check-in per one day is the frequency the form is saved with.
        form.findViewById<EditText>(R.id.frequency_times).setText("1")
        form.findViewById<EditText>(R.id.frequency_days).setText("1")
        form.findViewById<SwitchCompat>(R.id.warn_week_switch).performClick()
        form.findViewById<SwitchCompat>(R.id.warn_month_switch).performClick()
        form.findViewById<View>(R.id.cancel_button).performClick()
        waitFor { form.isFinishing }
        val dreamId = NianStore.getInstance().queryDreamByTitle("read")!!.id

        // Reopening the form with dreamId shows whether both switches were stored with the habit.
        val intent = Intent(RuntimeEnvironment.getApplication(), NewHabitActivity::class.java).putExtra("dreamId", dreamId)
        val edit = Robolectric.buildActivity(NewHabitActivity::class.java, intent).setupLoaded().also { opened += it }.get()
        waitFor { edit.loaded }
        assertTrue(edit.findViewById<SwitchCompat>(R.id.warn_week_switch).isChecked)
        assertTrue(edit.findViewById<SwitchCompat>(R.id.warn_month_switch).isChecked)
        // Turning the weekly and monthly switches on also turns on the number chart, whose
        // progressBar the home page then shows.
        assertEquals(View.VISIBLE, home(dreamId).findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun theNumberChartKeepsItsScopeWhenReopenedAndDatesItsBarsFromTheStart() {
        // showNumberSummary = 1 shows the number chart. The habit starts 10 days back, so the
        // chart has earlier days as well as today.
        val dreamId = habit(LocalDate.now().minusDays(10), DreamMenu(color = "#4CAF50", showNumberSummary = 1))
        val now = System.currentTimeMillis() / 1000
        NianStore.getInstance().insertStep(Step().apply {
            this.dreamId = dreamId; type = 501; createAt = now; updateAt = now
            // The single check-in made today carries info "3".
            content = GsonHelper.getInstance().toJson(StepHabitContent(info = "3", createTime = now.toString()))
        })
        val first = home(dreamId)
        first.findViewById<TextView>(R.id.stext).performClick()
        idleMain()
        // The scope popup is attached to the window of the most recently opened activity, which is
        // the page that home() just built.
        val popup = Shadow.extract<ShadowWindowManagerImpl>((opened.last().get() as Activity).windowManager).views
            .flatMap { allViews(it) }.filterIsInstance<ListView>().last()
        // Item 0 is 每日, the daily scope.
        popup.performItemClick(popup.adapter.getView(0, null, popup), 0, popup.adapter.getItemId(0))
        waitFor { first.findViewById<TextView>(R.id.stext).text.toString() == "每日" }

        // A second page for the same dream has to come up on 每日 by itself, which shows the chosen
        // scope is stored.
        val reopened = home(dreamId)
        assertEquals("每日", reopened.findViewById<TextView>(R.id.stext).text.toString())
        val bars = laidOut(reopened.findViewById(R.id.name))
        val bar = bars.findViewHolderForAdapterPosition(0) as VerticalProgressHolder
        // With the daily scope, the first bar is labelled with today's date in lineString form.
        assertEquals(LocalDate.now().lineString(), bar.titleText.text.toString())
    }

    @Test
    fun aCalendarCellReadsTheDayItChecksIn() {
        val start = LocalDate.now().minusDays(6)
        val dreamId = habit(start, DreamMenu(color = "#4CAF50", startTime = start.toString()))
        val calendar = home(dreamId).findViewById<RecyclerView>(R.id.steps_recycler)

        // Each row of eight opens with a month cell, so the habit's fourth day (start + 3) sits at position 4.
        calendar.scrollToPosition(4)
        laidOut(calendar)
        val cell = calendar.findViewHolderForAdapterPosition(4) as DayViewHolder
        // If the habit started on the 10th, this cell must read "13".
        assertEquals(start.plusDays(3).dayOfMonth.toString(), cell.dayText.text.toString())
        cell.itemView.performClick()
        waitFor { NianStore.getInstance().queryAllStepByDreamId(dreamId).isNotEmpty() }

        val content = GsonHelper.getInstance().fromJson(NianStore.getInstance().queryAllStepByDreamId(dreamId).single().content, StepHabitContent::class.java)
        val checked = Instant.ofEpochSecond(content.createTime.toLong()).atZone(ZoneId.systemDefault()).toLocalDate()
        // The stored createTime is in epoch seconds. Converted back in the system zone, it must
        // land on the day of the clicked cell, not on today.
        assertEquals(start.plusDays(3), checked)
    }

    @Test
    fun aMonthCellShowsItsMonth() {
        val start = LocalDate.now().minusDays(6)
        val calendar = home(habit(start, DreamMenu(color = "#4CAF50", startTime = start.toString()))).findViewById<RecyclerView>(R.id.steps_recycler)
        // Position 0 is the month cell that opens the first row.
        calendar.scrollToPosition(0)
        laidOut(calendar).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Clicking the month cell toasts its month as four digits, a dash and two digits.
        assertTrue(ShadowToast.getTextOfLatestToast().matches(Regex("\\d{4}-\\d{2}")))
    }

    private fun allViews(v: View): List<View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
}
