/*
 * Covers four flows without a screen configuration set on the class. First, a text size picked on
 * the tools page becomes the step editor's size. Second, a habit's calendar begins on the start
 * date in its settings. Third, a money tag dragged up one row is reordered both in memory and in
 * the store. Fourth, a tag's sheet counts only that tag's entries. Activities are opened through
 * open, which records each controller in opened. After every test, close tears those controllers
 * down and clears MonthYearCache.pendingMonths, so no activity or cached month carries into the
 * next test.
 */
package nian.so

import android.content.Intent
import android.os.Environment
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.dream.ui3.FontSizeEditFragment
import app.habit.ui.DayViewHolder
import app.habit.ui.DreamHabitFragment
import app.money.ui.CountItemHolder
import app.money.ui.MonthYearCache
import app.money.ui.MoneySheetFragment
import app.money.ui.StatisticsFragment
import nian.so.habit.DreamMenu
import nian.so.habit.DreamStepsOfHabitA
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryMoneyTags
import nian.so.money.DreamStepsOfMoneyA
import nian.so.money.MoneyTag
import nian.so.money.MoneyTagManagerA
import nian.so.money.StepMoneyContent
import nian.so.money.TagItem
import nian.so.money.getMoneyTag
import nian.so.tools.ToolsCenterActivity
import nian.so.view.NewStepA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/** The step editor's text size, the habit calendar's start, a money tag dragged across rows, a tag's sheet. */
@RunWith(RobolectricTestRunner::class)
class StepSizeHabitStartTagDragTagSheetTest {

    /**
     * Controllers of every activity opened through open in the current test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun close() {
        // Each controller is paused, stopped and destroyed, in that order.
        opened.forEach { it.pause().stop().destroy() }
        // Cleared here as well, since the money tests fill this cache.
        MonthYearCache.pendingMonths.clear()
    }

    /**
     * Builds an intent for the type, applies the caller's extras to it and starts the activity.
     * The controller is recorded in opened so that close can tear it down.
     */
    private fun <T : android.app.Activity> open(type: Class<T>, extras: Intent.() -> Unit = {}): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type).apply(extras)
        return Robolectric.buildActivity(type, intent).setupLoaded().also { opened += it }.get()
    }

    /**
     * Measures and lays out the list at exactly 1080x1920 px and returns it, so holder lookups can
     * be chained.
     */
    private fun laidOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun theStepEditorWritesInTheSizePickedOnTheStepSizePage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read"; id = 3L })
        val tools = open(ToolsCenterActivity::class.java) { putExtra("tag", "stepTextSize") }
        val sizes = tools.supportFragmentManager.findFragmentById(R.id.container) as FontSizeEditFragment
        // Waits for the size list to hold its seven rows.
        waitFor { sizes.getLeftRecycler().adapter?.itemCount == 7 }
        // Clicks the divider view inside the row at index 6, the seventh and last row.
        laidOut(sizes.getLeftRecycler()).findViewHolderForAdapterPosition(6)!!.itemView.findViewById<View>(R.id.divider).performClick()
        // The tools activity must report 19 as the chosen size before the editor is opened.
        waitFor { tools.textSize == 19 }

        // The editor is opened after the size is set, on the dream with id 3.
        val editor = open(NewStepA::class.java) { putExtra("dreamId", 3L) }
        // A non-null hint is taken as the sign that the editor's content view has been set up.
        waitFor { editor.contentEditor.hint != null }
        val metrics = editor.resources.displayMetrics
        // 19 sp is converted with the editor's own display metrics, so the check holds at any
        // density. For example, with a scaled density of 3 the expected size is 57 px, within 0.01
        // px.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19f, metrics), editor.contentEditor.textSize, 0.01f)
        // The editor's line spacing multiplier must equal its currentStepSpace as a float.
        assertEquals(editor.currentStepSpace.toFloat(), editor.contentEditor.lineSpacingMultiplier, 0.001f)
    }

    @Test
    fun aHabitsCalendarStartsOnTheStartDatePickedInItsForm() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Five days before today, so the calendar's first day differs from today.
        val start = LocalDate.now().minusDays(5)
        freshStore().insertDream(Dream().apply {
            name = "run"; id = 4L; tags = "habit"; createTime = System.currentTimeMillis() / 1000
            // sExt2 holds the habit's menu as JSON. The start date is written as its ISO text, for
            // example "2024-05-07".
            sExt2 = GsonHelper.getInstance().toJson(DreamMenu(color = "#4CAF50", startTime = start.toString()))
        })
        val home = open(DreamStepsOfHabitA::class.java) { putExtra("dreamId", 4L) }
        val page = home.supportFragmentManager.fragments.filterIsInstance<DreamHabitFragment>().single()
        // Waits until the subtitle starts with "已打卡" before reading the calendar.
        waitFor { page.view?.findViewById<TextView>(R.id.subtitle_text)?.text?.startsWith("已打卡") == true }

        // Cell 0 is the month; cell 1 is the habit's first day.
        val calendar = page.requireView().findViewById<RecyclerView>(R.id.steps_recycler)
        // The list is scrolled to position 1 before layout, so that cell gets a holder.
        calendar.scrollToPosition(1)
        val first = laidOut(calendar).findViewHolderForAdapterPosition(1) as DayViewHolder
        // The first day cell must show the start date's day of the month. For example, a start on
        // the 12th shows "12".
        assertEquals(start.dayOfMonth.toString(), first.dayText.text.toString())
    }

    @Test
    fun aMoneyTagDraggedOneRowUpIsShownAndStoredWhereItWasDropped() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        // Seven tag names, stored in this order.
        val names = listOf("支付宝", "微信", "衣", "食", "住", "行", "其它")
        names.forEachIndexed { i, name ->
            store.insertStep(Step().apply { type = 402; content = GsonHelper.instance.toJson(MoneyTag(name, "round_white_baozi_18", 1L, 100L - i)) })
        }
        val manager = open(MoneyTagManagerA::class.java)
        // Waits until all seven tags are in the manager's list.
        waitFor { manager.items.size == 7 }
        val grid = laidOut(manager.recyclerView)
        // ItemTouchHelper adds itself to the list as an item decoration, so the helper is found
        // among the decorations. single fails unless exactly one is attached.
        val helper = (0 until grid.itemDecorationCount).map { grid.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()

        // Press 其它 (row 3), start the drag and pull it up above 食 (row 2).
        val other = grid.findViewHolderForAdapterPosition(6)!!
        // The touch point is the centre of the dragged cell, in the grid's coordinates.
        val x = other.itemView.left + other.itemView.width / 2f
        val y = other.itemView.top + other.itemView.height / 2f
        // One cell height plus 10 px, so the drag ends beyond a full row.
        val rise = other.itemView.height + 10f
        val time = SystemClock.uptimeMillis()
        // The DOWN event comes first so the helper has a pointer to follow once startDrag is
        // called.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        helper.startDrag(other)
        // Three moves 20 ms apart, each rising a third of the distance: y - rise/3, then y -
        // 2·rise/3, then y - rise.
        for (step in 1..3) grid.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y - rise * step / 3, 0))
        // The finger lifts at the full rise, 100 ms after the press.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y - rise, 0))
        idleMain()

        // "其它" lands at index 3, and "食", "住" and "行" each shift one place later.
        val moved = listOf("支付宝", "微信", "衣", "其它", "食", "住", "行")
        // The manager's in-memory order must change at once.
        assertEquals(moved, manager.items.map { it.value })
        // The stored order may update after the drop, so the test waits for it before the final
        // check.
        waitFor { NianStore.getInstance().queryMoneyTags().map { it.getMoneyTag().value } == moved }
        assertEquals(moved, NianStore.getInstance().queryMoneyTags().map { it.getMoneyTag().value })
    }

    @Test
    fun aTagsSheetListsTheEntriesOfThatTagAlone() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        // One tag's name, "食", is the start of the other, "食堂". The "食" sheet must therefore count
        // only its own entry.
        for ((tag, value) in listOf("食堂" to 18.0, "食" to 5.0)) store.insertStep(Step().apply {
            dreamId = 9L; type = 401; createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.instance.toJson(StepMoneyContent(type = 0, value = value, tags = tag, createTime = LocalDate.now().toString()))
        })
        val book = open(DreamStepsOfMoneyA::class.java) { putExtra("dreamId", 9L) }
        idleMain()
        book.viewPager.currentItem = 2
        var stats: StatisticsFragment? = null
        waitFor {
            stats = book.supportFragmentManager.fragments.filterIsInstance<StatisticsFragment>().firstOrNull()
            // Two stats items are expected, one for each tag.
            stats?.let { it.loaded && it.statsItems.size == 2 } == true
        }
        // The row is found by tag name, so the test does not depend on the order of the stats
        // items.
        val row = stats!!.statsItems.indexOfFirst { (it as TagItem).tag == "食" }
        val list = laidOut(stats!!.requireView().findViewById(R.id.recyclerView))
        (list.findViewHolderForAdapterPosition(row) as CountItemHolder).container.performClick()
        idleMain()

        val sheet = stats!!.childFragmentManager.fragments.filterIsInstance<MoneySheetFragment>().single()
        val total = sheet.requireView().findViewById<TextView>(R.id.search_tag_clear)
        waitFor { total.text.isNotEmpty() }
        // The sheet's total must read "共 1 条", one entry rather than two.
        assertEquals("共 1 条", total.text.toString())
    }
}
