/*
 * Replays four user flows from their starting screens against a fresh store: a calendar day with
 * no steps, a money tag sheet counting an entry under a date filter, the settings row that opens
 * the phone gallery, and a habit's weekly score. Every activity is started through open, which
 * records its controller so close can tear it down after the test. close also clears the month
 * range that MonthYearCache holds for the whole process. Lists are measured and laid out by hand
 * before rows are looked up, because findViewHolderForAdapterPosition returns only rows that have
 * been laid out and bound.
 */
package nian.so

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.carton.ui.DateSelectionListener
import app.habit.ui.DreamHabitFragment
import app.money.ui.CountItemHolder
import app.money.ui.MoneyFilterFragment
import app.money.ui.MoneySheetFragment
import app.money.ui.MonthYearCache
import app.money.ui.StatisticsFragment
import nian.so.calendar.CalendarActivity
import nian.so.habit.DreamMenu
import nian.so.habit.DreamStepsOfHabitA
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.helper.toEpochMilliUTC
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.money.DreamStepsOfMoneyA
import nian.so.money.StepMoneyContent
import nian.so.view.ReviewStepsFragment2
import nian.so.view.SettingActivity
import nian.so.view.StorageImageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/** Jobs that gave a wrong result on good input, each driven from where the user starts it. */
@RunWith(RobolectricTestRunner::class)
class CalendarMoneyGalleryHabitResultsTest {

    /**
     * Controllers of every activity started through open; close takes each one down after the
     * test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    // The pages listen on the app-wide event bus and the money filter's range is process-wide: leave neither behind.
    @After
    fun close() {
        // Steps each controller through pause and stop before destroy, the same order a real
        // activity follows as it leaves the screen.
        opened.forEach { it.pause().stop().destroy() }
        MonthYearCache.startDate = null
        MonthYearCache.endDate = null
    }

    /**
     * With no intent given, a plain explicit intent for type is used. The controller is added to
     * opened before get, so close still reaches it if the test fails later.
     */
    private fun <T : android.app.Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(RuntimeEnvironment.getApplication(), type)).setupLoaded().also { opened += it }.get()

    /**
     * Gives the list an exact 1080x1920 size and lays it out at the origin. Its adapter can then
     * bind the rows that fit, and holders can be found by position. A list that was never laid out
     * has no holders.
     */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun calendarDayWithoutStepsListsNothing() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "walk"; id = 7L })
        // The only step is created now, so only today's cell has a step. createAt is in seconds,
        // hence the division by 1000.
        store.insertStep(Step().apply { dreamId = 7L; type = 0; content = "park"; createAt = System.currentTimeMillis() / 1000 })
        val activity = open(CalendarActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CalendarActivity::class.java).putExtra("shortView", false))
        val sheet = activity.supportFragmentManager.findFragmentById(R.id.fragmentRevisit) as ReviewStepsFragment2
        val calendar = activity.calendarFragment!!
        // Waits until the sheet has today's single step and the calendar has its day cells, so the
        // tap below lands on a loaded grid.
        waitFor { sheet.stepList.size == 1 && calendar.dayItems.isNotEmpty() }

        // The first cell whose date is not today, which by the setup holds no steps.
        val other = calendar.dayItems.indexOfFirst { it.localDate != LocalDate.now() }
        laidOut(calendar.calendarRecycler!!).findViewHolderForAdapterPosition(other)!!.itemView.performClick()
        // Passes the step count together with the condition that the sheet now shows the tapped
        // date and its empty text is visible.
        waitChangingOnMainOnly({ sheet.stepList.size }) { sheet.date == calendar.dayItems[other].localDate && sheet.emptyText?.visibility == View.VISIBLE }
        assertEquals(0, sheet.stepList.size)
    }

    @Test
    fun moneyTagSheetCountsAnEntryOf2019InTheFilterRange() {
        // Cleared first, so months queued by an earlier test in the same process do not reach this
        // sheet.
        MonthYearCache.pendingMonths.clear()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        store.insertStep(Step().apply {
            dreamId = 9L; type = 401; createAt = 1576800000L
            content = GsonHelper.instance.toJson(StepMoneyContent(type = 0, value = 30.0, tags = "food", createTime = "2019-12-20"))
        })
        val activity = open(DreamStepsOfMoneyA::class.java, Intent(RuntimeEnvironment.getApplication(), DreamStepsOfMoneyA::class.java).putExtra("dreamId", 9L))
        idleMain()
        // The pager page at index 2 is where the wait below finds StatisticsFragment.
        activity.viewPager.currentItem = 2
        var stats: StatisticsFragment? = null
        // stats is assigned inside the wait because the fragment exists only after the pager
        // creates that page. The wait ends once the fragment reports it has loaded.
        waitFor { stats = activity.supportFragmentManager.fragments.filterIsInstance<StatisticsFragment>().firstOrNull(); stats?.loaded == true }
        // This click must add MoneyFilterFragment as a child of the statistics page, which the
        // next wait looks for.
        stats!!.requireView().findViewById<View>(R.id.btnClosePanel).performClick()
        waitFor { stats!!.childFragmentManager.fragments.any { it is MoneyFilterFragment } }
        val filter = stats!!.childFragmentManager.fragments.filterIsInstance<MoneyFilterFragment>().first()
        // The filter's range: from 2019-12-01 to today, as picked in its two date pickers.
        DateSelectionListener(4, filter.dateStartKey, filter).onPositiveButtonClick(LocalDate.of(2019, 12, 1).atTime(23, 0).toEpochMilliUTC())
        // The same listener built with dateEndKey sets the upper bound. Both bounds are given as
        // UTC epoch milliseconds at 23:00 of the chosen day.
        DateSelectionListener(4, filter.dateEndKey, filter).onPositiveButtonClick(LocalDate.now().atTime(23, 0).toEpochMilliUTC())
        // Exactly one statistics row is expected: the single food entry, whose createTime lies
        // inside the picked range.
        waitFor { stats!!.let { it.loaded && it.statsItems.size == 1 } }

        val list = laidOut(stats!!.requireView().findViewById(R.id.recyclerView))
        (list.findViewHolderForAdapterPosition(0) as CountItemHolder).container.performClick()
        idleMain()
        // single fails if the tap opened no sheet or opened more than one.
        val sheet = stats!!.childFragmentManager.fragments.filterIsInstance<MoneySheetFragment>().single()
        val total = sheet.requireView().findViewById<TextView>(R.id.search_tag_clear)
        waitFor { total.text.isNotEmpty() }
        // The count and the month total both come from the one 30.0 entry. The total is keyed by
        // the same YearMonth as the entry's createTime.
        assertEquals("共 1 条", total.text.toString())
        assertEquals(30.0, sheet.monthTotals[YearMonth.of(2019, 12)]!!.toDouble(), 0.0)
    }

    @Test
    fun settingsPhonePicturesRowOpensThePhoneGallery() {
        freshStore()
        val settings = open(SettingActivity::class.java)
        settings.findViewById<View>(R.id.phoneImageBox).performClick()
        // The intent the settings row started is fed into a new controller, so the gallery checked
        // is the one that row asked for.
        val gallery = open(StorageImageActivity::class.java, shadowOf(settings).nextStartedActivity)
        assertEquals("手机图库", gallery.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun habitScoreSectionShowsTheWeeksCheckInsOverItsTarget() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        // Starting 13 days back gives the habit two weeks. The first week runs from start; the
        // second begins at start plus one week and ends today, and the title names that second
        // week.
        val start = LocalDate.now().minusDays(13)
        val menu = GsonHelper.getInstance().toJson(DreamMenu(color = "#4CAF50", startTime = start.toString()))
        store.insertDream(Dream().apply { name = "run"; tags = "habit"; sExt2 = menu })
        val dreamId = store.queryDreamByTitle("run")!!.id
        val now = System.currentTimeMillis() / 1000
        // Four check-ins one second apart, all made now, so each has its own time and all of them
        // fall in the current week.
        repeat(4) {
            store.insertStep(Step().apply {
                this.dreamId = dreamId; type = 501; createAt = now + it; updateAt = now + it
                content = GsonHelper.getInstance().toJson(StepHabitContent(createTime = (now + it).toString()))
            })
        }
        val activity = open(DreamStepsOfHabitA::class.java, Intent(RuntimeEnvironment.getApplication(), DreamStepsOfHabitA::class.java).putExtra("dreamId", dreamId))
        val page = activity.supportFragmentManager.fragments.filterIsInstance<DreamHabitFragment>().single()
        val title = page.requireView().findViewById<TextView>(R.id.title_text)
        waitFor { title.text.isNotEmpty() }

        // Every day once is 7 a week: this week's 4 check-ins score 4 / 7; the week before is the second bar.
        assertEquals("57.14 (${start.plusWeeks(1)})", title.text.toString())
        assertEquals(2, laidOut(page.requireView().findViewById(R.id.habit_recycler)).adapter!!.itemCount)
    }
}
