/*
 * Opens pages where one view sized by wrap_content could fill the whole height, and checks that
 * the views after it still show. open builds each activity with setupLoaded and lays out its
 * content view at exactly 1080x1920. shown then checks, for each id, that the view is more than 0
 * px high and that its bottom lies within the root. Where data arrives or views change after
 * open's layout, the test waits with waitFor or idleMain and calls layOut again before checking.
 */
package nian.so

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.clock.edit.ClockStatsFragment
import app.countdown.ui.CountDownListFragment
import app.money.ui.StepMoneyFragment
import nian.so.calendar.CalendarActivity
import nian.so.clock.ClockSummaryA
import nian.so.clock.StepClockContent
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.money.DreamStepsOfMoneyA
import nian.so.money.StepMoneyContent
import nian.so.sharecard.ShareCardActivity
import nian.so.tools.ToolsCenterActivity
import nian.so.view.BigStepContentA
import nian.so.view.NewMoneyDreamA
import nian.so.view.StepTextSizeA
import nian.so.view.StorageImageActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDate

/** Pages whose bare or self-drawn views (wrap_content high) took the whole height and left what follows 0 px. */
@RunWith(RobolectricTestRunner::class)
class WrapContentViewsInPagesTest {

    /**
     * Read on each use, so it always gives the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * A custom intent is passed where the page needs extras; otherwise a bare intent for the class
     * is used. The content view is laid out once here, and tests whose pages change later lay out
     * again.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setupLoaded().get().also { layOut(it.findViewById(android.R.id.content)) }

    /**
     * Measure must come before layout, which places the view at the measured 1080x1920.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /** Each view is drawn inside [root]'s height, and not 0 px high. */
    private fun shown(root: View, vararg ids: Int) = ids.forEach {
        // Throws if the id is absent, failing the test.
        val view = root.findViewById<View>(it)
        var bottom = view.bottom
        var parent = view.parent
        // bottom starts relative to the direct parent; adding each ancestor's top up to root gives
        // the bottom in root's coordinates. For example, a bottom of 200 inside a parent whose top
        // is 1800 gives 2000, which is more than 1920, so the check fails. The loop also stops at
        // the first parent that is not a View.
        while (parent !== root && parent is View) { bottom += parent.top; parent = parent.parent }
        assertTrue(view.height > 0 && bottom <= root.height)
    }

    @Test
    fun theStepReaderShowsItsPages() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read" })
        // insertStep returns the new step's id, which the reader takes as its stepId extra.
        val id = store.insertStep(Step().apply { dreamId = store.queryDreamByTitle("read")!!.id; content = "chapter 1"; createAt = 1_700_000_000L })
        val activity = open(BigStepContentA::class.java, Intent(app, BigStepContentA::class.java).putExtra("stepId", id))
        shown(activity.findViewById(android.R.id.content), R.id.viewPager)
    }

    @Test
    fun theShareCardPageShowsItsCardAndButton() {
        val store = freshStore()
        // The step belongs to no dream; only its id is passed to the share page.
        val id = store.insertStep(Step().apply { content = "hello card"; createAt = 1L })
        val activity = open(ShareCardActivity::class.java, Intent(app, ShareCardActivity::class.java).putExtra("stepId", id))
        shown(activity.findViewById(android.R.id.content), R.id.frame, R.id.buttonNextWithoutText)
    }

    @Test
    fun theCalendarShowsItsMonthAndFilterBar() {
        freshStore()
        val activity = open(CalendarActivity::class.java, Intent(app, CalendarActivity::class.java).putExtra("shortView", false))
        shown(activity.findViewById(android.R.id.content), R.id.fragment_content, R.id.bottom_bar_item_filter)
    }

    @Test
    fun theTextSizePageShowsBothPreviewsAndItsTitles() {
        freshStore()
        val activity = open(StepTextSizeA::class.java)
        shown(activity.findViewById(android.R.id.content), R.id.content2, R.id.titleTextSize)
    }

    @Test
    fun theClockSummaryShowsItsRingAndList() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "focus"; tags = "clock"; sExt2 = GsonHelper.getInstance().toJson(nian.so.habit.DreamMenu(color = "#2196F3")) })
        // newIntent needs a context, so a plain Activity is built just to create the intent.
        val intent = ClockSummaryA.newIntent(Robolectric.buildActivity(Activity::class.java).setupLoaded().get(), store.queryDreamByTitle("focus")!!.id)
        val activity = open(ClockSummaryA::class.java, intent)
        shown(activity.findViewById(android.R.id.content), R.id.donutView, R.id.right)
    }

    @Test
    fun theNewAccountBookFormShowsItsCoverAndColourRows() {
        freshStore()
        val activity = open(NewMoneyDreamA::class.java)
        shown(activity.findViewById(android.R.id.content), R.id.ntb_cover, R.id.ntb_help)
    }

    @Test
    fun theClockTimePageDrawsEachDaysBar() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "focus"; tags = "clock" })
        val id = store.queryDreamByTitle("focus")!!.id
        store.insertStep(Step().apply { dreamId = id; type = 701; content = GsonHelper.getInstance().toJson(StepClockContent(0, "", System.currentTimeMillis(), 60000L)) })
        val activity = open(ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "clockTime").putExtra("dreamId", id))
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ClockStatsFragment
        // The wait ends only once loading has finished and items holds at least one day.
        waitFor { !page.loading && page.items.isNotEmpty() }
        // The items arrived after open's layout, so the page is measured again before rows are
        // checked.
        layOut(page.requireView())
        // The first row is the root, so its bar must fit inside that row's own height.
        shown(page.recyclerView.getChildAt(0), R.id.progress_bar)
    }

    @Test
    fun theEmptyGalleryShowsItsAlbumsAndDeleteButton() {
        freshStore()
        val activity = open(StorageImageActivity::class.java)
        // With a fresh store the gallery shows its empty message; waiting for it means the load
        // has ended and the page's views are final.
        waitFor { activity.findViewById<View>(R.id.nullMessage).visibility == View.VISIBLE }
        // The message appeared after open's first layout, so the content is laid out again.
        layOut(activity.findViewById(android.R.id.content))
        shown(activity.findViewById(android.R.id.content), R.id.bottomSpinner, R.id.fab_delete)
    }

    @Test
    fun theChatBubbleSettingsShowAllFourColours() {
        freshStore()
        val activity = open(ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "chat_text"))
        // The click only posts the dialog; idleMain runs the main looper's tasks so the sheet's
        // fragment is added and its view created.
        activity.findViewById<View>(R.id.ib_action1).performClick()
        idleMain()
        // The cast fails the test if no fragment has this tag.
        val sheet = (activity.supportFragmentManager.findFragmentByTag("ChatTextSettingBottomDialog") as Fragment).requireView()
        layOut(sheet)
        shown(sheet, R.id.leftColorView, R.id.rightDarkColorView)
    }

    @Test
    fun theEmptyCountdownListShowsItsAddButton() {
        freshStore()
        val activity = open(ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "ToolsOfCountDown"))
        val list = activity.supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager.fragments.filterIsInstance<CountDownListFragment>().first()
        // The wait ends only when progress_circular is visible.
        waitFor { list.requireView().findViewById<View>(R.id.progress_circular).visibility == View.VISIBLE }
        layOut(list.requireView())
        shown(list.requireView(), R.id.view_add)
    }

    @Test
    fun theReviewTagSheetShowsItsTags() {
        freshStore()
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "reviewCardAdd").putExtra("dreamId", 1L).putExtra("stepId", -1L)
        val activity = open(ToolsCenterActivity::class.java, intent)
        activity.findViewById<View>(R.id.review_tags).performClick()
        idleMain()
        // The sheet is found under the page fragment's child manager by the tag "menu", not under
        // the activity's manager.
        val sheet = activity.supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager.findFragmentByTag("menu")!!.requireView()
        layOut(sheet)
        shown(sheet, R.id.recyclerView)
    }

    @Test
    fun theAccountBookFlowShowsTheMonthArrowsAndDayColours() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        store.insertStep(Step().apply {
            // createAt (seconds) and the content's createTime (today's date) both come from the
            // current clock.
            dreamId = 9L; type = 401; createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.getInstance().toJson(StepMoneyContent(type = 0, value = 30.0, tags = "food", createTime = LocalDate.now().toString()))
        })
        val activity = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java, Intent(app, DreamStepsOfMoneyA::class.java).putExtra("dreamId", 9L)).setupLoaded().get()
        // Selects page 0, where StepMoneyFragment sits.
        activity.viewPager.currentItem = 0
        var page: StepMoneyFragment? = null
        // The fragment is looked up again on each poll because it may not exist yet. A null page
        // gives false, and the wait also needs the load ended, no reload pending and at least one
        // title item.
        waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<StepMoneyFragment>().firstOrNull()
            page?.let { it.loaded && !it.needsReload && it.titleAdapter.itemCount > 0 } == true
        }
        val list = page!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The whole decor view is laid out, not just the content view, so the pager and its page
        // get their sizes.
        layOut(activity.window.decorView)
        // The list is checked first, since rows inside a list 0 px high could not show.
        assertTrue(list.height > 0)
        // Row 0 is checked for its two thin views and row 1 for its sunday_money view.
        shown(list.getChildAt(0), R.id.left_thin, R.id.right_thin)
        shown(list.getChildAt(1), R.id.sunday_money)
    }
}
