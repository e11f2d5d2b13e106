/*
 * Drives the account-book screens under Robolectric on a 360×640 dp, xxhdpi screen and checks
 * where their views land after a forced measure and layout. Most tests first call wallet() to seed
 * one money dream with a single expense step. They then open an activity with that dream's id and
 * wait until the page reports its loaded state before measuring it. The assertions compare
 * heights, window positions and parent chains. Several tests also click a control and wait until
 * the page's mode field and loaded state show the switch has happened.
 */
package nian.so

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.money.ui.MoneyBookFragment
import app.money.ui.StepMoneyFragment
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.money.DreamStepsOfMoneyA
import nian.so.money.MoneyAnalysisActivity
import nian.so.money.MoneyBottomSheetFragment
import nian.so.money.MoneyMonthSheetFragment
import nian.so.money.NewMoneyStepA
import nian.so.money.StepMoneyContent
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate

/** Account book pages: their controls sit in their groups with words, and their rows are laid out as shown. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class MoneyPageLayoutsTest {
    /**
     * A getter rather than a stored value, so each access returns the application Robolectric set
     * up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Seeds a fresh store with a dream whose id is 9 and whose tags are "money", plus one step of
     * type 401 under it holding a single 30.0 entry of type 0 tagged food and dated today. Every
     * caller opens its screen with dreamId 9 to match.
     */
    private fun wallet() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L; tags = "money" })
        store.insertStep(Step().apply {
            // Dividing the millisecond clock by 1000 stores createAt in seconds.
            dreamId = 9L; type = 401; createAt = System.currentTimeMillis() / 1000
            // The money entry is stored as Gson JSON in the step's content, and LocalDate.toString
            // gives createTime in yyyy-MM-dd form.
            content = GsonHelper.getInstance().toJson(StepMoneyContent(type = 0, value = 30.0, tags = "food", createTime = LocalDate.now().toString()))
        })
    }

    /**
     * At the class's xxhdpi density of 3 px per dp, 1080 px is the configured 360 dp width and the
     * default 1920 px is the 640 dp height. The bottom-sheet lists pass 1200 to get a shorter box.
     */
    private fun layOut(view: View, height: Int = 1920) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, height)
    }

    /**
     * Walks up from the view's parent until parent is null and compares each ancestor by identity,
     * so a view never counts as inside itself.
     */
    private fun isInside(view: View, container: View): Boolean = generateSequence(view.parent) { it.parent }.any { it === container }

    /**
     * Returns the first page of the money dream's steps activity once it has loaded, has no
     * pending reload and its title adapter holds at least one row, already laid out at 1080×1920
     * px.
     */
    private fun flowTab(): StepMoneyFragment {
        wallet()
        val activity = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java, Intent(app, DreamStepsOfMoneyA::class.java).putExtra("dreamId", 9L)).setupLoaded().get()
        activity.viewPager.currentItem = 0
        var page: StepMoneyFragment? = null
        waitFor {
            // The fragment is looked up again on every check, because the pager may add it only
            // after the activity has been built.
            page = activity.supportFragmentManager.fragments.filterIsInstance<StepMoneyFragment>().firstOrNull()
            // Comparing with true turns the null of a not-yet-added fragment into false.
            page?.let { it.loaded && !it.needsReload && it.titleAdapter.itemCount > 0 } == true
        }
        // The page is laid out here so every caller can read sizes and positions straight away.
        page!!.requireView().apply {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        return page!!
    }

    @Test
    fun flowTabShowsTheMonthViewWhenMonthIsPicked() {
        val page = flowTab()
        val month = page.requireView().findViewById<TextView>(R.id.recent_month)
        assertEquals("月", month.text.toString())
        assertTrue(month.height > 0 && month.bottom <= page.requireView().height)
        month.performClick()
        waitFor { page.viewMode == 2 && !page.needsReload }
        assertEquals(2, page.viewMode)
    }

    @Test
    fun flowMonthHeaderIsOneLineAndTheWeekIsOneRowInDayOrder() {
        val page = flowTab()
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val header = list.getChildAt(0)
        // 1 to 200 px is at most about 66 dp at 3 px per dp; the header must have been laid out
        // and stay within that single-line band.
        assertTrue("header ${header.height} px", header.height in 1..200)
        assertTrue(header.findViewById<TextView>(R.id.step_title).text.isNotEmpty())
        val week = list.getChildAt(1)
        // 300 px is 100 dp, so the week row must start just under the header rather than further
        // down the list.
        assertTrue("week row at ${week.top} px", week.top < 300)
        // The ids are listed Sunday first, and each is mapped to its window x and y.
        val days = listOf(R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday)
            .map { week.findViewById<View>(it).let { v -> IntArray(2).also { xy -> v.getLocationInWindow(xy) } } }
        // zipWithNext compares each day with the next. Each x must be strictly larger and each y
        // equal, so the seven days sit in one row in that order.
        assertTrue(days.zipWithNext().all { (a, b) -> a[0] < b[0] && a[1] == b[1] })
    }

    @Test
    fun moneyBookMeasuresTheBalanceWhenItIsPicked() {
        wallet()
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "moneyBook").putExtra("dreamId", 9L)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        // The tag extra selects the page the tools activity puts in its container. If that page is
        // another type, the cast fails the test.
        val book = activity.supportFragmentManager.findFragmentById(R.id.container) as MoneyBookFragment
        waitFor { book.loaded }
        val balance = book.requireView().findViewById<TextView>(R.id.sort_total)
        assertEquals("结余", balance.text.toString())
        balance.performClick()
        // Both conditions are waited on, because mode can change before the reload that follows it
        // ends.
        waitFor { book.mode == 2 && book.loaded }
        assertEquals(2, book.mode)
    }

    @Test
    fun entryFormKeysAreAKeypadAboveSave() {
        // The entry form is opened for type 0 over a fresh store; none of the assertions needs a
        // seeded dream.
        freshStore()
        val intent = Intent(app, NewMoneyStepA::class.java).putExtra("dreamId", 1L).putExtra("type", 0)
        val activity = Robolectric.buildActivity(NewMoneyStepA::class.java, intent).setupLoaded().get()
        val root = activity.findViewById<View>(android.R.id.content)
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        // Gives a view's window position as [x, y] for the ids compared below.
        val at = { id: Int -> IntArray(2).also { activity.findViewById<View>(id).getLocationInWindow(it) } }
        val one = at(R.id.newMoneyAddTagButton)
        val four = at(R.id.digitButtonC)
        // The add-tag button and the A and B digit buttons share a y and run left to right,
        // forming the keypad's top row.
        assertTrue(one[1] == at(R.id.digitButtonA)[1] && one[0] < at(R.id.digitButtonA)[0] && at(R.id.digitButtonA)[0] < at(R.id.digitButtonB)[0])
        // C shares the add-tag button's x and sits lower, so both belong to the keypad's first
        // column.
        assertTrue(one[0] == four[0] && one[1] < four[1])
        val save = activity.findViewById<View>(R.id.newMoneyStepPublish)
        // The save button's top plus its height must not pass 1920 px, so it is fully on screen.
        assertTrue(save.height > 0 && at(R.id.newMoneyStepPublish)[1] + save.height <= 1920)
        // The info view must end at or above the save button's top, so the two do not overlap.
        assertTrue(at(R.id.newMoneyInfoView)[1] + activity.findViewById<View>(R.id.newMoneyInfoView).height <= at(R.id.newMoneyStepPublish)[1])
    }

    @Test
    fun analysisBoxesHoldTheirSumsAndItsSheetsShowCellsSideBySide() {
        wallet()
        // The year and month extras come from today's date, matching the date of the seeded step.
        val intent = Intent(app, MoneyAnalysisActivity::class.java).putExtra("dreamId", 9L).putExtra("year", LocalDate.now().year).putExtra("month", LocalDate.now().monthValue)
        val activity = Robolectric.buildActivity(MoneyAnalysisActivity::class.java, intent).setupLoaded().get()
        val outValue = activity.findViewById<TextView>(R.id.outValue)
        // The out value text turns non-empty once the sum has been filled in, and only then is the
        // screen laid out.
        waitFor { outValue.text.isNotEmpty() }
        layOut(activity.findViewById(android.R.id.content))
        assertTrue(isInside(outValue, activity.findViewById(R.id.outClick)) && isInside(activity.findViewById(R.id.inValue), activity.findViewById(R.id.inClick)))
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The first list row must have a height, and the fab must end within the 1920 px screen.
        assertTrue(list.getChildAt(0).height > 0 && activity.findViewById<View>(R.id.fab).bottom <= 1920)

        activity.findViewById<View>(R.id.fab).performClick()
        idleMain()
        // The filter sheet is looked up only after idleMain, since the click alone has not added
        // it to the fragment manager.
        val filter = activity.supportFragmentManager.fragments.filterIsInstance<MoneyBottomSheetFragment>().first()
        val dreams = filter.requireView().findViewById<RecyclerView>(R.id.dreamsRecyclerView)
        waitFor { filter.loaded && dreams.adapter!!.itemCount > 0 }
        // The sheet's list is laid out at a 1080×1200 px box of its own, rather than with the
        // whole screen.
        layOut(dreams, 1200)
        assertTrue("dream cell ${dreams.getChildAt(0).width}x${dreams.getChildAt(0).height}", dreams.getChildAt(0).width < 360 && dreams.getChildAt(0).height < 360)

        // The month sheet is opened through the activity's options menu item rather than by a view
        // click.
        shadowOf(activity).clickMenuItem(R.id.menu_month)
        idleMain()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<MoneyMonthSheetFragment>().first()
        val months = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerViewMonth)
        waitFor { sheet.loaded && months.adapter!!.itemCount > 0 }
        layOut(months, 1200)
        val month = months.getChildAt(0)
        assertTrue("month cell ${month.width}x${month.height}", month.width < 360 && month.height < 1200)
        // A month cell must show its income bar with a height and a non-empty title.
        assertTrue(month.findViewById<View>(R.id.inBar).height > 0 && month.findViewById<TextView>(R.id.title).text.isNotEmpty())
    }

    @Test
    fun priceListShowsItsInputsAndListOnScreen() {
        freshStore()
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "buy100")).setupLoaded().get()
        layOut(activity.findViewById(android.R.id.content))
        val list = activity.findViewById<RecyclerView>(R.id.price_recycler)
        assertTrue("price list ${list.height} px", list.height > 600)
        assertEquals("查找组合", activity.findViewById<TextView>(R.id.price_right_button).text.toString())
    }
}
