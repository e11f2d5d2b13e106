/*
 * Lays out three screens on a 360x640 dp, xxhdpi configuration and checks that their parts fit a
 * 1080x1920 px frame. The tests cover a money tag's sheet row, the useTime tools page and the step
 * card's save button. Each test seeds a fresh store and opens an activity. The test then lays a
 * view out with layOut and checks its size or position. The check is either direct or through
 * shown(), which needs a view to have height and to end inside the 1920 px frame.
 */
package nian.so

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.money.ui.CountItemHolder
import app.money.ui.MoneySheetFragment
import app.money.ui.MonthYearCache
import app.money.ui.StatisticsFragment
import app.money.ui.SummaryViewHolder2
import nian.so.helper.GsonHelper
import nian.so.helper.toStepShareCard
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.money.DreamStepsOfMoneyA
import nian.so.money.StepMoneyContent
import nian.so.tools.ToolsCenterActivity
import nian.so.view.StepShareCardA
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

/** The tag sheet's rows, the useTime page and the step card's buttons fit a phone's screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class SheetAndCardLayoutsTest {
    /**
     * A getter, so the application is fetched from Robolectric each time it is used.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Measures and places the view at exactly 1080x1920 px, which is 360x640 dp at the 3x xxhdpi
     * density the class is configured with. It returns the same view so calls can be chained.
     */
    private fun <T : View> T.layOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * True when the view has a nonzero height and its bottom edge is at or above 1920 px. For
     * example, a view ending at 2000 fails, and so does a collapsed view of height 0.
     */
    private fun View.shown() = height > 0 && bottom <= 1920

    @Test
    fun tagSheetRowShowsTheEntryInOneLine() {
        // pendingMonths is held by MonthYearCache rather than by the activity, so it is emptied
        // first to start this test from the same state whatever ran before.
        MonthYearCache.pendingMonths.clear()
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        store.insertStep(Step().apply {
            // createAt is in epoch seconds (milliseconds divided by 1000) and createTime is
            // today's ISO date, so the single entry is dated now.
            dreamId = 9L; type = 401; createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.instance.toJson(StepMoneyContent(type = 0, value = 30.0, tags = "food", createTime = LocalDate.now().toString()))
        })
        val intent = Intent(app, DreamStepsOfMoneyA::class.java).putExtra("dreamId", 9L)
        val activity = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java, intent).setupLoaded().get()
        idleMain()
        // Moves the pager to index 2, the third page; only after this does the test look for
        // StatisticsFragment.
        activity.viewPager.currentItem = 2
        var stats: StatisticsFragment? = null
        // The condition also stores the fragment in stats. It passes only once the fragment is
        // loaded and holds exactly one stats item, the one "food" entry.
        waitFor {
            stats = activity.supportFragmentManager.fragments.filterIsInstance<StatisticsFragment>().firstOrNull()
            stats?.let { it.loaded && it.statsItems.size == 1 } == true
        }
        // The list is laid out before asking for holders, since a RecyclerView that has not been
        // laid out returns null from findViewHolderForAdapterPosition.
        val tags = stats!!.requireView().findViewById<RecyclerView>(R.id.recyclerView).layOut()
        (tags.findViewHolderForAdapterPosition(0) as CountItemHolder).container.performClick()
        idleMain()
        // single() fails if the click opened no sheet or more than one sheet.
        val sheet = stats!!.childFragmentManager.fragments.filterIsInstance<MoneySheetFragment>().single()
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recycle_list)
        // The sheet fills its list later, so the test waits for the one entry before laying it
        // out.
        waitFor { list.adapter!!.itemCount == 1 }
        list.layOut()
        val row = list.findViewHolderForAdapterPosition(0) as SummaryViewHolder2
        // 1920 / 4 is 480 px, so the row must take less than a quarter of the frame.
        assertTrue("row is ${row.itemView.height} px high", row.itemView.height < 1920 / 4)
        // The stored value 30.0 must show with a leading "-30" in a text view that has height.
        assertTrue(row.incomeText.text.startsWith("-30") && row.incomeText.height > 0)
    }

    @Test
    fun useTimePageShowsItsWeekArrowsRangeAndGrids() {
        // Called only to reset the store; its return value is not needed here.
        freshStore()
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "useTime")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        // A non-empty date range is taken as the sign that the page has filled in before layout.
        waitFor { page.findViewById<TextView>(R.id.timeDateRange).text.isNotEmpty() }
        page.layOut()
        val parts = listOf(R.id.dateLeft, R.id.dateRight, R.id.timeDateRange, R.id.recyclerView, R.id.recyclerViewCount)
        // Comparing against a list of five trues makes a failure show which part, by position in
        // parts, is off screen or flat.
        assertEquals(parts.map { true }, parts.map { page.findViewById<View>(it).shown() })
    }

    @Test
    fun stepCardSaveButtonSaysSave() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "read"; id = 5L })
        val step = Step().apply { dreamId = 5L; content = "quote"; createAt = 1_700_000_000L }
        store.insertStep(step)
        // A plain Activity acts as the host whose started intent is captured. toStepShareCard
        // starts the card screen from it, and nextStartedActivity hands that intent to the second
        // buildActivity.
        val host = Robolectric.buildActivity(Activity::class.java).setupLoaded().get()
        host.toStepShareCard(step)
        val activity = Robolectric.buildActivity(StepShareCardA::class.java, shadowOf(host).nextStartedActivity).setupLoaded().get()
        activity.findViewById<View>(android.R.id.content).layOut()
        val save = activity.findViewById<TextView>(R.id.btn_cancel)
        // Pairing the label with shown() checks both in one assertion and reports both values if
        // either is wrong.
        assertEquals("保存" to true, save.text.toString() to save.shown())
    }
}
