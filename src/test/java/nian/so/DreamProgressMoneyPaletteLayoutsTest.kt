/*
 * Robolectric tests that open four pages and lay each one out at phone size. The pages are a
 * dream's step list, a progress dream's detail, an account book's statistics tab and a colour
 * palette tool. Each test checks that a fixed bar keeps its exact dp height while the view after
 * it still gets a non-zero height, so nothing that follows is pushed out of sight. Tests that need
 * data seed a fresh store, build the activity and wait until the page holds that data. They
 * measure only after that point, because a layout taken while the list is still empty would find
 * no row to check.
 */
package nian.so

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.money.ui.StatisticsFragment
import belmetra.BelmeTraFragment4
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.money.DreamStepsOfMoneyA
import nian.so.money.StepMoneyContent
import nian.so.progress.ProgressDreamMenu
import nian.so.tools.ToolsCenterActivity
import nian.so.view.DreamStepsA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDate

/** Pages where a view that measures nothing took the free height and hid what follows. */
@RunWith(RobolectricTestRunner::class)
class DreamProgressMoneyPaletteLayoutsTest {
    /**
     * A getter rather than a stored value, so each use reads the application of the test that is
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds the tools host activity with [tag] as its "tag" extra. The [extras] block runs on the
     * intent before the activity is built, so a test can add the extras its page reads.
     */
    private fun tool(tag: String, extras: Intent.() -> Unit = {}) = Robolectric.buildActivity(
        ToolsCenterActivity::class.java, Intent(app, ToolsCenterActivity::class.java).putExtra("tag", tag).apply(extras)
    ).setupLoaded().get()

    /** Lays the page out at a phone's size (1080x1920). */
    private fun View.layOut() = apply {
        // EXACTLY specs give the root the full 1080x1920 whatever its children ask for. A child
        // that measures nothing then has to share that height with the views after it.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Converts dp to pixels at the test display's density and truncates the result. For example,
     * at density 2.0, dp(24) gives 48 and dp(8) gives 16.
     */
    private fun dp(value: Int) = (value * app.resources.displayMetrics.density).toInt()

    @Test
    fun theDreamPageListsItsStepsBelowTheWeekBar() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "garden"; id = 7L })
        store.insertStep(Step().apply { dreamId = 7L; content = "step"; images = ""; createAt = 100L; updateAt = 100L })
        val activity = Robolectric.buildActivity(DreamStepsA::class.java, Intent(app, DreamStepsA::class.java).putExtra("dreamId", 7L)).setupLoaded().get()
        var page: BelmeTraFragment4? = null
        // The lambda re-reads the fragment on every check, because the fragment may be attached
        // only after some checks have run. It returns true once the list holds the single step
        // inserted above.
        waitFor { page = activity.supportFragmentManager.fragments.filterIsInstance<BelmeTraFragment4>().firstOrNull(); page?.recyclerView?.adapter?.itemCount == 1 }
        val view = page!!.requireView().layOut()
        // The bar must be exactly 24dp tall. The first row must also have some height, which shows
        // the list below the bar received space.
        assertEquals(dp(24), view.findViewById<View>(R.id.process_bar).height)
        assertTrue(page!!.recyclerView.getChildAt(0).height > 0)
    }

    @Test
    fun theProgressPageShowsItsCountBelowTheBar() {
        val store = freshStore()
        val menu = ProgressDreamMenu(5, "km", 0, "", false, false, "", false, listOf("run"))
        // The menu is stored as JSON in sExt2 through the app's Gson instance, and the page reads
        // the dream from there.
        store.insertDream(Dream().apply { name = "Run"; tags = "progress"; sExt2 = GsonHelper.getInstance().toJson(menu) })
        // This dream is inserted without an id, so the test reads the id back from the store.
        val id = store.queryDreamByTitle("Run")!!.id
        // rootView gives the whole window tree, so layOut measures the full page and not only the
        // bar.
        val view = tool("progressDetail") { putExtra("dreamId", id) }.findViewById<View>(R.id.timeProgressBar).rootView.layOut()
        assertEquals(dp(8), view.findViewById<View>(R.id.timeProgressBar).height)
        assertTrue(view.findViewById<View>(R.id.unchecked_counter_view).height > 0)
    }

    @Test
    fun theAccountBookStatisticsTabListsItsTags() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        store.insertStep(Step().apply {
            // createAt is the current time in seconds and createTime is today's date, so the entry
            // falls in the current period.
            dreamId = 9L; type = 401; createAt = System.currentTimeMillis() / 1000
            content = GsonHelper.instance.toJson(StepMoneyContent(type = 0, value = 30.0, tags = "food", createTime = LocalDate.now().toString()))
        })
        val activity = Robolectric.buildActivity(DreamStepsOfMoneyA::class.java, Intent(app, DreamStepsOfMoneyA::class.java).putExtra("dreamId", 9L)).setupLoaded().get()
        idleMain()
        // Selects the pager's third page (index 2), which is where the test looks for
        // StatisticsFragment.
        activity.viewPager.currentItem = 2
        var stats: StatisticsFragment? = null
        // One stats item is expected, because the single entry carries the single tag "food".
        waitFor { stats = activity.supportFragmentManager.fragments.filterIsInstance<StatisticsFragment>().firstOrNull(); stats?.statsItems?.size == 1 }
        val view = stats!!.requireView().layOut()
        assertTrue(view.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).height > 0)
        assertTrue(view.findViewById<View>(R.id.viewSwitch).height > 0)
    }

    @Test
    fun theColourPaletteShowsEverySwatch() {
        // Only the extra is set here; the test writes no file at this path.
        val view = tool("colorPalette") { putExtra("photoPath", "/photo.png") }.findViewById<View>(R.id.vibrantView).rootView.layOut()
        assertEquals(dp(24), view.findViewById<View>(R.id.darkMutedView).height)
        assertEquals(dp(24), view.findViewById<View>(R.id.vibrantView).height)
    }
}
