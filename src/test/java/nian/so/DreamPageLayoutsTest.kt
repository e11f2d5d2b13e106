/*
 * Lays dream pages out at 1080x1920 and checks where their contents land. The first row of a list
 * must sit wholly on screen below its cover and header pictures. Form fields must sit inside their
 * labelled layouts, and month or name labels must lie between their arrows on one line. Most tests
 * seed a fresh store through dream() and step(), open a page, and wait for its rows and pictures.
 * They then force a layout with layOut() and measure with top(). openClock() binds an in-process
 * ClockService before opening the timer page, as the timer tests need.
 */
package nian.so

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clock.edit.BelmeTraFragment
import app.clock.edit.WeekFragment
import app.dream.ui.DreamCalendarFragment
import belmetra.BelmeTraFragment4
import nian.so.book.NewBookActivity
import nian.so.clock.ClockService
import nian.so.clock.DreamStepsOfClockA
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryAllDream
import nian.so.tools.ToolsCenterActivity
import nian.so.view.DreamMergeActivity
import nian.so.view.DreamMergePartActivity
import nian.so.view.DreamStepsA
import nian.so.view.DreamStepsOfTodoActivity
import nian.so.view.NewMoneyDreamA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The dream pages: pictures get the size they show at, and what a page's job shows is on screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class DreamPageLayoutsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Lays [view] out as a 1080x1920 screen. */
    private fun layOut(view: View) = view.apply {
        // Exact specs make the layout independent of the emulated screen's own size.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** The top of [view] in [root]'s coordinates. */
    private fun top(root: View, view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1] - IntArray(2).also { root.getLocationInWindow(it) }[1]

    @Test
    fun theDreamPageShowsItsFirstStepBelowTheCoverAndHeaderPictures() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "garden"; id = 7L })
        val now = System.currentTimeMillis() / 1000
        store.insertStep(Step().apply { dreamId = 7L; content = "step"; images = ""; createAt = now; updateAt = now })
        val activity = Robolectric.buildActivity(DreamStepsA::class.java, Intent(app, DreamStepsA::class.java).putExtra("dreamId", 7L)).setupLoaded().get()
        var page: BelmeTraFragment4? = null
        waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<BelmeTraFragment4>().firstOrNull()
            // Both pictures must have a drawable before layout, since a picture arriving later
            // could push the row down after the check.
            page?.recyclerView?.adapter?.itemCount == 1 && page?.headerImage?.drawable != null && page?.bgImage?.drawable != null
        }
        val root = layOut(activity.window.decorView)
        val row = page!!.recyclerView.getChildAt(0)
        // The row's bottom, its top plus its height, must be at or above 1920, the bottom of the
        // screen.
        assertTrue("step row ${row?.height}", row != null && row.height > 0 && top(root, row) + row.height <= 1920)
    }

    /** [view] has a height and lies whole on the 1080x1920 screen that [activity]'s window is laid out at. */
    private fun assertOnScreen(activity: Activity, view: View?) {
        val root = layOut(activity.window.decorView)
        assertTrue("$view at ${view?.let { top(root, it) }}, ${view?.height} px high", view != null && view.height > 0 && top(root, view) + view.height <= 1920)
    }

    /** The first row of [list] once [activity]'s pictures are loaded into [pictures]. */
    private fun firstRowBelow(activity: Activity, list: RecyclerView, vararg pictures: Int): View? {
        // The readiness check is kept as a lambda so it can be both polled and asserted.
        val loaded = { (list.adapter?.itemCount ?: 0) > 0 && pictures.all { activity.findViewById<ImageView>(it).drawable != null } }
        // If the wait ends before the condition holds, the assertion below reports the row count
        // and the drawables.
        waitFor(Duration.ofMillis(100), loaded)
        assertTrue("rows ${list.adapter?.itemCount}, pictures ${pictures.map { activity.findViewById<ImageView>(it).drawable }}", loaded())
        layOut(activity.window.decorView)
        return list.getChildAt(0)
    }

    /**
     * Each call starts a fresh store, so any other dream a test needs must be inserted after this
     * call.
     */
    private fun dream(name: String, tags: String? = null, menu: String = ""): Long {
        val store = freshStore()
        store.insertDream(Dream().apply { this.name = name; this.tags = tags; if (menu.isNotEmpty()) sExt2 = menu })
        // The new dream's id is read back by name after the insert.
        return store.queryAllDream().first { it.name == name }.id
    }

    private fun step(dreamId: Long, content: String, type: Int = 0) = nian.so.model.NianStore.getInstance().insertStep(Step().apply {
        // A fixed createAt keeps the step's date the same on every run.
        this.dreamId = dreamId; this.content = content; this.type = type; images = ""; createAt = 1_700_000_000L; updateAt = createAt
    })

    @Test
    fun theTodoListShowsItsFirstItemBelowTheDreamsPictures() {
        val id = dream("shop", "todo")
        step(id, "milk", 101)
        val activity = Robolectric.buildActivity(DreamStepsOfTodoActivity::class.java, Intent(app, DreamStepsOfTodoActivity::class.java).putExtra("dreamId", id)).setupLoaded().get()
        assertOnScreen(activity, firstRowBelow(activity, activity.recyclerView, R.id.step_image, R.id.step_background))
    }

    @Test
    fun mergeListsTheOtherDreamsBelowTheCover() {
        val from = dream("old")
        // A second dream gives the merge page one other dream to list.
        nian.so.model.NianStore.getInstance().insertDream(Dream().apply { name = "new" })
        step(from, "a")
        val intent = Intent(app, DreamMergeActivity::class.java).putExtra("DREAM_TITLE", "old").putExtra("DREAM_ID", from)
        val activity = Robolectric.buildActivity(DreamMergeActivity::class.java, intent).setupLoaded().get()
        assertOnScreen(activity, firstRowBelow(activity, activity.recyclerView, R.id.iv_pic))
    }

    @Test
    fun mergePartListsTheStepsBelowTheCover() {
        val id = dream("notes")
        step(id, "first")
        val intent = Intent(app, DreamMergePartActivity::class.java).putExtra("DREAM_TITLE", "notes").putExtra("DREAM_ID", id)
        val activity = Robolectric.buildActivity(DreamMergePartActivity::class.java, intent).setupLoaded().get()
        assertOnScreen(activity, firstRowBelow(activity, activity.findViewById(R.id.mergePartSteps), R.id.mergePartHead))
    }

    @Test
    fun theAccountBookFormHoldsItsNameInItsFieldAndShowsItsCover() {
        freshStore()
        val activity = Robolectric.buildActivity(NewMoneyDreamA::class.java).setupLoaded().get()
        // Walks up the amount field's parents and expects til_title among them, so the field sits
        // inside that layout.
        assertEquals(activity.findViewById<View>(R.id.til_title), generateSequence(activity.amountEdit.parent) { it.parent }.firstOrNull { it === activity.findViewById<View>(R.id.til_title) })
        assertOnScreen(activity, activity.findViewById(R.id.image_left))
    }

    @Test
    fun theNewBookFormHoldsItsNameInItsFieldAndShowsItsColour() {
        freshStore()
        val activity = Robolectric.buildActivity(NewBookActivity::class.java).setupLoaded().get()
        val layout = activity.findViewById<View>(R.id.txt_newdream_title_layout)
        // Likewise the title field must sit inside txt_newdream_title_layout.
        assertEquals(layout, generateSequence(activity.findViewById<View>(R.id.txt_newdream_title).parent) { it.parent }.firstOrNull { it === layout })
        assertOnScreen(activity, activity.findViewById(R.id.dreamColorView))
    }

    @Test
    fun theDreamCalendarNamesItsMonthBetweenItsArrows() {
        val id = dream("garden")
        step(id, "step")
        val activity = Robolectric.buildActivity(DreamStepsA::class.java, Intent(app, DreamStepsA::class.java).putExtra("dreamId", id)).setupLoaded().get()
        var page: DreamCalendarFragment? = null
        // Waits only for the calendar fragment's view; the arrows and month label are measured
        // after layout.
        waitFor { page = activity.supportFragmentManager.fragments.filterIsInstance<DreamCalendarFragment>().firstOrNull(); page?.view != null }
        val view = layOut(page!!.requireView())
        val (prev, month, next) = listOf(R.id.btn_prev, R.id.intro_date, R.id.btn_next).map { view.findViewById<View>(it) }
        // Left-to-right order and equal arrow tops put the month label between the arrows on one
        // line.
        assertTrue(prev.right <= month.left && month.right <= next.left && prev.top == next.top)
    }

    private fun openClock(): DreamStepsOfClockA {
        // The clock tag and a colour menu stored as JSON in sExt2 mark the dream for the timer
        // page.
        val id = dream("run", "clock", GsonHelper.getInstance().toJson(nian.so.habit.DreamMenu(color = "#2196F3")))
        val service = Robolectric.buildService(ClockService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ClockService::class.java), service.onBind(Intent()))
        return Robolectric.buildActivity(DreamStepsOfClockA::class.java, Intent(app, DreamStepsOfClockA::class.java).putExtra("dreamId", id)).setupLoaded().get()
    }

    @Test
    fun theTimerWeekNamesItsDreamBetweenItsArrows() {
        val activity = openClock()
        var page: WeekFragment? = null
        // Waits until the week header shows the dream's name, run.
        waitFor { page = activity.supportFragmentManager.fragments.filterIsInstance<WeekFragment>().firstOrNull(); page?.view?.findViewById<TextView>(R.id.week_timeline_category)?.text?.toString() == "run" }
        val view = layOut(page!!.requireView())
        val (back, name, forward) = listOf(R.id.nx_cal_view_back, R.id.week_timeline_category, R.id.nx_cal_view_forward).map { view.findViewById<View>(it) }
        assertTrue(back.right <= name.left && name.right <= forward.left && back.top == forward.top)
    }

    @Test
    fun theTimerPageNamesItsStartAndStopButtons() {
        val activity = openClock()
        var page: BelmeTraFragment? = null
        waitFor { page = activity.supportFragmentManager.fragments.filterIsInstance<BelmeTraFragment>().firstOrNull(); page?.view != null }
        // Reads the labels of the start and stop buttons, in that order.
        assertEquals(listOf("开始", "结束"), listOf(R.id.action, R.id.dream_stop).map { page!!.requireView().findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun theImportPageShowsTheDreamsSideBySideWithTheirCovers() {
        dream("garden")
        nian.so.model.NianStore.getInstance().insertDream(Dream().apply { name = "notes" })
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "import")).setupLoaded().get()
        val dreams = activity.findViewById<RecyclerView>(R.id.recyclerStep)
        // Both rows must be bound with their covers loaded before the layout is measured.
        waitFor { dreams.adapter?.itemCount == 2 && (0 until dreams.childCount).all { dreams.getChildAt(it).findViewById<ImageView>(R.id.cover).drawable != null } }
        layOut(activity.window.decorView)
        assertEquals(2, dreams.childCount)
        // The cover must be between 1 and 479 px high: visible, but under a quarter of 1920.
        assertTrue(dreams.getChildAt(0).findViewById<View>(R.id.cover).height in 1 until 1920 / 4)
    }
}
