/*
 * Opens clock, countdown, habit, money-book, progress-calendar, hour-timeline and image-viewer
 * screens at 360x640 dp xxhdpi, which is 1080x1920 px, and checks that chosen views get a height
 * above zero. Each test first seeds the store with any dream and steps the screen needs. It then
 * builds the screen with setupLoaded, waits with waitFor for the data to reach the adapters, and
 * forces an exact 1080x1920 measure and layout with laidOut. Data goes in before the activity is
 * built because setupLoaded waits for the loads the screen starts while it is created.
 */
package nian.so

import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.clock.edit.BelmeTraFragment
import app.clock.edit.BelmeTraFragment2
import app.countdown.ui.CalendarPagerFragment
import app.countdown.ui.CountDownListFragment
import app.habit.ui.DreamHabitFragment
import app.habit.ui.HabitCalendarFragment
import app.money.ui.MoneyBookFragment
import java.io.File
import nian.so.clock.ClockService
import nian.so.clock.DreamStepsOfClockA
import nian.so.clock.StepClockContent
import nian.so.habit.DreamMenu
import nian.so.habit.DreamStepsOfHabitA
import nian.so.habit.MainHabit
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.money.StepMoneyContent
import nian.so.tools.ToolsCenterActivity
import nian.so.view.ImageVPA
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

/** Views that measure nothing, in pages and rows at 1080x1920, no longer take the height of what follows them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class UnmeasuredViewsInPagesAndRowsTest {

    /**
     * A getter and not a stored value, so each use reads the application of the test that is
     * running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The "tag" extra chooses the page ToolsCenterActivity shows, and build adds further extras
     * after it. setupLoaded lets the page's first loads end before the activity is returned.
     */
    private fun tool(tag: String, build: Intent.() -> Unit = {}) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", tag).apply(build)
    ).setupLoaded().get()

    /**
     * Measures at exactly 1080x1920 and lays out at the origin, whatever the parent would allow,
     * so RecyclerViews attach their rows. Measure has to come first because layout uses the
     * measured size. 360 dp and 640 dp at xxhdpi (x3) give the same 1080 and 1920.
     */
    private fun <T : View> T.laidOut(): T = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * If the id is missing, findViewById gives null and reading height throws, so the test fails
     * with an exception instead of returning false.
     */
    private fun View.high(id: Int) = findViewById<View>(id).height > 0

    @Test
    fun theTimerPagesShowTheTimingRowAndItsSummaryRow() {
        // From here on Robolectric reports external storage as mounted, so code that checks its
        // state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "focus"; tags = "clock"; sExt2 = GsonHelper.getInstance().toJson(DreamMenu(color = "#2196F3")) })
        // The dream is read back by title to get the id the insert assigned; !! fails the test at
        // once if it is not found.
        val dream = store.queryDreamByTitle("focus")!!
        // Read once so the step's createAt in seconds (now / 1000, e.g. 1_700_000_000_123 ms gives
        // 1_700_000_000) and the millisecond start time in its content agree.
        val now = System.currentTimeMillis()
        store.insertStep(Step().apply {
            dreamId = dream.id; type = 701; createAt = now / 1000
            // It starts now, so that just after midnight it still falls on the day the summary shows.
            content = GsonHelper.getInstance().toJson(StepClockContent(0, "", now, 60000))
        })
        val service = Robolectric.buildService(ClockService::class.java).create().get()
        // Any bindService to ClockService now connects to this in-process instance's binder
        // instead of a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ClockService::class.java), service.onBind(Intent()))
        val controller = Robolectric.buildActivity(DreamStepsOfClockA::class.java, Intent(app, DreamStepsOfClockA::class.java).putExtra("dreamId", dream.id)).setupLoaded()
        val activity = controller.get()
        // single() fails unless exactly one BelmeTraFragment is attached.
        val home = activity.supportFragmentManager.fragments.filterIsInstance<BelmeTraFragment>().single()
        waitFor { home.stepClocks.size == 1 }
        // The whole fragment view is laid out so that its list attaches rows; the laid-out view
        // itself is dropped and the first attached row is taken.
        val row = home.requireView().laidOut().let { home.recyclerView.getChildAt(0) }
        assertTrue(row.high(R.id.item_clock_time_page_item_divider_left) && row.high(R.id.item_clock_time_page_item_divider_right))

        // Moving the pager to page 2 creates the summary page; the lookup below needs that page to
        // exist.
        activity.viewPager.currentItem = 2
        val summary = activity.supportFragmentManager.fragments.filterIsInstance<BelmeTraFragment2>().single()
        // The adapter may not be set yet, so a null adapter counts as 0 items.
        waitFor { (summary.adapter?.itemCount ?: 0) > 0 }
        val summaryRow = summary.requireView().laidOut().findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0)
        assertTrue(summaryRow.high(R.id.clock_summary_item_color1))
        // Runs only when both assertions pass, taking the activity down through pause, stop and
        // destroy in that order.
        controller.pause().stop().destroy()
    }

    @Test
    fun theCountdownFormShowsEveryRowAndTheListItsTappedRow() {
        freshStore()
        // The form is opened with a preset date extra, so the date rows have a value to show.
        val form = tool("countdown_new") { putExtra("date", "2030-01-02") }
        val page = form.findViewById<View>(R.id.titleInput).rootView.laidOut()
        for (id in listOf(R.id.reminderRow, R.id.startDateRow, R.id.pickedDateRow, R.id.noteRow, R.id.moreRow, R.id.colorGroup)) {
            // The resource entry name is the failure message, so a failing row is named.
            assertTrue(app.resources.getResourceEntryName(id), page.high(id))
        }
        form.findViewById<EditText>(R.id.titleInput).setText("Exam")
        form.findViewById<View>(R.id.confirmButton).performClick()
        // The countdown is saved before the list screen opens, so the list's first load reads it.
        waitFor { form.isFinishing }

        val list = tool("ToolsOfCountDown")
        val pager = list.supportFragmentManager.findFragmentById(R.id.container) as CalendarPagerFragment
        // The countdown list is a child of the pager fragment and not of the activity, so it is
        // looked up in the pager's child manager.
        val countdowns = pager.childFragmentManager.fragments.filterIsInstance<CountDownListFragment>().first()
        waitFor { countdowns.recyclerView.adapter!!.itemCount == 1 }
        // The list is laid out through its fragment's view and its first attached row is checked,
        // which should be the single countdown.
        val row = countdowns.requireView().laidOut().let { countdowns.recyclerView.getChildAt(0) }
        assertTrue(row.high(R.id.item_count_down_container) && row.findViewById<View>(R.id.item_count_down_container).findViewById<View>(R.id.item_count_down_title) != null)
    }

    @Test
    fun theHabitPageShowsItsCalendarDays() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "run"; tags = "habit"; sExt2 = GsonHelper.getInstance().toJson(DreamMenu(color = "#4CAF50")) })
        val intent = Intent(app, DreamStepsOfHabitA::class.java).putExtra("dreamId", store.queryDreamByTitle("run")!!.id)
        val controller = Robolectric.buildActivity(DreamStepsOfHabitA::class.java, intent).setupLoaded()
        val page = controller.get().supportFragmentManager.fragments.filterIsInstance<DreamHabitFragment>().single()
        val calendar = page.requireView().findViewById<RecyclerView>(R.id.steps_recycler)
        // A null adapter counts as 0; the wait ends only once it holds more than 8 items.
        waitFor { (calendar.adapter?.itemCount ?: 0) > 8 }
        // Only the calendar list is laid out, not the whole page.
        calendar.laidOut()
        // The first attached row that has a day_color view is taken, skipping any row that has
        // none.
        val day = (0 until calendar.childCount).map { calendar.getChildAt(it) }.first { it.findViewById<View>(R.id.day_color) != null }
        // A width under 1080 shows the day cell does not span the list's full 1080 px width.
        assertTrue(day.high(R.id.day_color) && day.high(R.id.text) && day.width < 1080)
        controller.pause().stop().destroy()
    }

    @Test
    fun theHabitOverviewShowsTheDayMarks() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        freshStore().insertDream(Dream().apply { name = "run"; tags = "habit"; sExt2 = GsonHelper.getInstance().toJson(DreamMenu(color = "#4CAF50")) })
        val overview = Robolectric.buildActivity(MainHabit::class.java, Intent(app, MainHabit::class.java)).setupLoaded().get()
        // Each page type is paired with the id of the mark its row has: type 0 with color, type 1
        // with color_view.
        for ((type, mark) in listOf(0 to R.id.color, 1 to R.id.color_view)) {
            // first() throws if no HabitCalendarFragment has that pageType argument.
            val page = overview.supportFragmentManager.fragments.filterIsInstance<HabitCalendarFragment>().first { it.arguments?.getInt("pageType") == type }
            val list = page.requireView().findViewById<RecyclerView>(R.id.calendar_recycler_view)
            // loaded means no child coroutine of the page's scope is still active; a count of 1
            // matches the one dream inserted.
            waitFor { page.loaded && list.adapter?.itemCount == 1 }
            assertTrue(list.laidOut().getChildAt(0).high(mark))
        }
    }

    @Test
    fun theMoneyBookRowsShowTheirBars() {
        val store = freshStore()
        // A fixed id 7 lets the step and the intent refer to the dream without querying for it.
        store.insertDream(Dream().apply { name = "book"; id = 7L })
        store.insertStep(Step().apply { dreamId = 7L; type = 401; content = GsonHelper.instance.toJson(StepMoneyContent(type = 1, value = 100.0, createTime = "2024-05-01")) })
        val activity = tool("moneyBook") { putExtra("dreamId", 7L) }
        val book = activity.supportFragmentManager.findFragmentById(R.id.container) as MoneyBookFragment
        // loaded alone is not enough; visibleItems must also hold the step before the rows are
        // checked.
        waitFor { book.loaded && book.visibleItems.isNotEmpty() }
        val list = book.requireView().laidOut().let { book.getRecyclerView() }
        // Every attached row must have a progress bar higher than 0 px.
        assertTrue((0 until list.childCount).all { list.getChildAt(it).high(R.id.mileStoneProgressBar) })
    }

    @Test
    fun theProgressCalendarShowsItsDays() {
        freshStore()
        val calendar = tool("progressCalendar").findViewById<RecyclerView>(R.id.dateRv)
        // A null adapter counts as 0 items.
        waitFor { (calendar.adapter?.itemCount ?: 0) > 8 }
        calendar.laidOut()
        // The first attached row with a colorView is taken, skipping rows that have none.
        val day = (0 until calendar.childCount).map { calendar.getChildAt(it) }.first { it.findViewById<View>(R.id.colorView) != null }
        assertTrue(day.high(R.id.colorView) && day.high(R.id.dayText))
    }

    @Test
    fun theHourTimelineShowsItsDays() {
        freshStore()
        val days = tool("stepUpdateHour").findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (days.adapter?.itemCount ?: 0) > 0 }
        // The whole list is laid out at 1080x1920 and its first row is checked.
        val day = days.laidOut().getChildAt(0)
        // A width under 1080 shows the row does not take the list's full width.
        assertTrue(day.high(R.id.day_bar) && day.high(R.id.day_of_month) && day.width < 1080)
    }

    @Test
    fun theImageViewerShowsItsButtons() {
        // createTempFile makes an empty file, which is enough to give the viewer a real path.
        val photo = File.createTempFile("photo", ".png").absolutePath
        val intent = Intent(app, ImageVPA::class.java).putExtra("list", arrayListOf(photo)).putExtra("position", 0)
        val viewer = Robolectric.buildActivity(ImageVPA::class.java, intent).setupLoaded().get()
        // Taking rootView lays out the viewer's whole window hierarchy, so the buttons are
        // measured together with the pager.
        val page = viewer.findViewById<View>(R.id.vp_content).rootView.laidOut()
        assertTrue(page.high(R.id.vp_content) && page.high(R.id.btn_edit) && page.high(R.id.btn_share))
    }
}
