/*
 * Robolectric tests for DreamStepsOfMoneyA. book() stores dream 9 with one 30.0 money entry for
 * each given day, and openBook() opens that dream. Each test then waits on fragment state before
 * checking the card tab's empty hint or the all-years view.
 */
package nian.so

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.money.ui.CartonFragment
import app.money.ui.StepMoneyFragment
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.money.DreamStepsOfMoneyA
import nian.so.money.StepMoneyContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDate

/** The account book shows what is stored. */
@RunWith(RobolectricTestRunner::class)
class MoneyBookCardAndYearsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each day gets its own step; createAt is always now in seconds, so only the content's
     * createTime carries the day.
     */
    private fun book(vararg days: LocalDate) {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        for (day in days) store.insertStep(Step().apply {
            dreamId = 9L; type = 401; createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.getInstance().toJson(StepMoneyContent(type = 0, value = 30.0, tags = "food", createTime = day.toString()))
        })
    }

    /**
     * Opens the book for dream 9, the id book() stores.
     */
    private fun openBook() = Robolectric.buildActivity(
        DreamStepsOfMoneyA::class.java, Intent(app, DreamStepsOfMoneyA::class.java).putExtra("dreamId", 9L)
    ).setupLoaded().get()

    /**
     * Measures and places a view at 1080x1920, so the list creates its child rows.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    @Test
    fun cardTabHidesTheEmptyHintWhenTheBookHasEntries() {
        book(LocalDate.now())
        val activity = openBook()
        var carton: CartonFragment? = null
        waitFor {
            carton = activity.supportFragmentManager.fragments.filterIsInstance<CartonFragment>().firstOrNull()
            // Waits until the card list holds an item of view type 102, then checks the hint.
            carton?.items?.any { it.viewType == 102 } == true
        }
        // With that item present, the empty hint must be GONE.
        assertEquals(View.GONE, carton!!.emptyView.value.visibility)
    }

    @Test
    fun allYearsViewShowsTheEarlierYearsOfTheBook() {
        val now = LocalDate.now()
        // Entries in the current year and three years before it, say years Y and Y-3, so the
        // all-years view must reach back to Y-3.
        book(now, now.minusYears(3))
        val activity = openBook()
        // Page 0 of the pager holds the StepMoneyFragment.
        activity.viewPager.currentItem = 0
        var page: StepMoneyFragment? = null
        waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<StepMoneyFragment>().firstOrNull()
            // Waits for a finished load with no reload pending and at least one title, so the
            // click below reaches a ready page.
            page?.let { it.loaded && !it.needsReload && it.titleAdapter.itemCount > 0 } == true
        }
        page!!.requireView().findViewById<View>(R.id.recent_year).performClick()
        // After the click the fragment reloads in view mode 3; the test waits until that load
        // ends.
        waitFor { page!!.viewMode == 3 && page!!.loaded && !page!!.needsReload }
        layOut(page!!.requireView())

        val list = page!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Reads the sunday, monday and tuesday cells of every row on screen; mapNotNull skips rows
        // that lack a cell.
        val years = (0 until list.childCount).flatMap { i ->
            listOf(R.id.sunday, R.id.monday, R.id.tuesday).mapNotNull { list.getChildAt(i).findViewById<TextView>(it)?.text?.toString() }
        }
        // The year Y-3 must appear in one of those cells, and the message lists every value read.
        assertTrue("years shown: $years", years.contains(now.minusYears(3).year.toString()))
    }
}
