/*
 * Checks two statistics screens on a 360×640 dp, xxhdpi screen. The mood statistics page is
 * reached by clicking a control on the mood home page and starting the activity that click
 * launched. Its title view and action bar must name the current year, then the previous year after
 * one step back. The money dream's statistics page is seeded with one 30.0 expense and laid out at
 * 1080×1920 px. Its two boxes are checked through the visible texts gathered by texts().
 */
package nian.so

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.mood.MoodStatsFragment
import app.money.ui.StatisticsFragment
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.money.DreamStepsOfMoneyA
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
import org.threeten.bp.Year

/** The mood statistics page names the year it shows; the account book's statistics boxes hold their label and sum. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class MoodAndMoneyStatsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Walks up from the view's parent and compares by identity, so a view never counts as inside
     * itself.
     */
    private fun isInside(view: View, container: View): Boolean = generateSequence(view.parent) { it.parent }.any { it === container }

    /**
     * Collects texts depth first in child order. A ViewGroup adds only its children's texts. A
     * view that is not a TextView, or is not VISIBLE, adds nothing. Only the TextView's own
     * visibility is tested, so a visible TextView under a hidden parent is still listed.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString())

    @Test
    fun moodStatsNamesTheYearItShowsFromTheStartAndAfterThePreviousYear() {
        freshStore()
        val home = Robolectric.buildActivity(
            ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "moodHome")
        ).setupLoaded().get()
        // The click starts another activity. Its intent is taken from nextStartedActivity and
        // built as a new tools activity holding the statistics page.
        home.findViewById<View>(R.id.setting_left).performClick()
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, shadowOf(home).nextStartedActivity).setupLoaded().get()
        val stats = activity.supportFragmentManager.findFragmentById(R.id.container) as MoodStatsFragment
        val slot = stats.requireView().findViewById<TextView>(R.id.titleView)
        // The expected title is built from Year.now, so the test keeps passing across a change of
        // year.
        val year = Year.now().value
        assertEquals("心情集-统计($year)", slot.text.toString())
        assertEquals("心情集-统计($year)", activity.supportActionBar!!.title.toString())

        stats.requireView().findViewById<View>(R.id.preYear).performClick()
        // The title is read only after loading ends; both the title view and the action bar must
        // then show year minus one.
        waitFor { !stats.isLoading }
        assertEquals("心情集-统计(${year - 1})", slot.text.toString())
        assertEquals("心情集-统计(${year - 1})", activity.supportActionBar!!.title.toString())
    }

    @Test
    fun moneyStatsBoxesHoldTheirLabelOnceAndTheirSum() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L; tags = "money" })
        store.insertStep(Step().apply {
            dreamId = 9L; type = 401; createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.getInstance().toJson(StepMoneyContent(type = 0, value = 30.0, tags = "food", createTime = LocalDate.now().toString()))
        })
        val intent = Intent(app, DreamStepsOfMoneyA::class.java).putExtra("dreamId", 9L).putExtra("come4", "")
        val activity = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java, intent).setupLoaded().get()
        // The statistics page is the pager's third page, at index 2.
        activity.viewPager.currentItem = 2
        var stats: StatisticsFragment? = null
        waitFor {
            stats = activity.supportFragmentManager.fragments.filterIsInstance<StatisticsFragment>().firstOrNull()
            // One statistics item is waited for, matching the single seeded step.
            stats?.let { it.loaded && it.statsItems.size == 1 } == true
        }
        val page = stats!!.requireView()
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 1080, 1920)
        // The income and expense boxes are found under the ids btnPrevMonth and btnPrevYear.
        val income = page.findViewById<View>(R.id.btnPrevMonth)
        val expense = page.findViewById<View>(R.id.btnPrevYear)
        // The one 30.0 entry of type 0 counts as an expense. Expense therefore reads -30 and
        // income +0, each printed without decimals after its label.
        assertEquals(listOf("收入", "+0"), texts(income))
        assertEquals(listOf("支出", "-30"), texts(expense))
        // Counting over the whole page makes sure each label appears once, only inside its box,
        // and is not repeated elsewhere.
        assertEquals(1, texts(page).count { it == "收入" })
        assertEquals(1, texts(page).count { it == "支出" })
        assertTrue(isInside(page.findViewById(R.id.statsIncome), income) && isInside(page.findViewById(R.id.statsExpense), expense))

        income.performClick()
        waitFor { stats!!.loaded }
        // Clicking the income box is expected to set panelMode to 1 and make panel1 visible once
        // the page has reloaded.
        assertEquals(1, stats!!.panelMode)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.panel1).visibility)
    }
}
