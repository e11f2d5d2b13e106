/*
 * Builds a dream named "run" with one step tagged morning and opens two pages that show it. The
 * first row of each page's list must hold the views its holder reads. The timer test registers a
 * Robolectric-built ClockService for binding before opening the clock activity. It then waits for
 * the week page to show the dream's name and checks the first timeline row for its bar view. The
 * calendar test finds its page among the child fragments of the activity's fragments and reads the
 * step tag's name and count.
 */
package nian.so

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clock.edit.WeekFragment
import app.dream.ui2.BelmeTraFragment2
import java.time.Duration
import nian.so.clock.ClockService
import nian.so.clock.DreamStepsOfClockA
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.StepMenu
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.view.DreamStepsA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Rows inflated by number (MultiTypeAdapter's view types) hold what their holders look up. */
@RunWith(RobolectricTestRunner::class)
class MultiTypeRowLayoutsTest {

    /**
     * The dream's tags come from the caller (a label or null), and its color goes into sExt2 as
     * DreamMenu JSON. The single step stores its morning tag in sExt1 as StepMenu JSON, with
     * updateAt equal to createAt in seconds.
     */
    private fun dreamWithTaggedStep(tags: String?): Long {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "run"; this.tags = tags; sExt2 = GsonHelper.getInstance().toJson(nian.so.habit.DreamMenu(color = "#2196F3")) })
        // The dream is inserted without an id, so its id is read back by title.
        val id = store.queryDreamByTitle("run")!!.id
        store.insertStep(Step().apply {
            dreamId = id; content = "5km"; createAt = System.currentTimeMillis() / 1000; updateAt = createAt
            sExt1 = GsonHelper.getInstance().toJson(StepMenu().apply { this.tags = arrayListOf("morning") })
        })
        return id
    }

    /**
     * Forces an exact 1080×1920 px measure and layout so the list creates its first row.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    @Test
    fun theTimerWeekPageShowsItsHourBars() {
        val id = dreamWithTaggedStep("clock")
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(ClockService::class.java).create().get()
        // Any bind to ClockService's component is answered with the binder of the service built
        // above.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ClockService::class.java), service.onBind(Intent()))
        val intent = Intent(app, DreamStepsOfClockA::class.java).putExtra("dreamId", id)
        val activity = Robolectric.buildActivity(DreamStepsOfClockA::class.java, intent).setupLoaded().get()
        var page: WeekFragment? = null
        // The week page is looked up again on each check. It counts as ready once its category
        // view shows the dream's name.
        waitFor { page = activity.supportFragmentManager.fragments.filterIsInstance<WeekFragment>().firstOrNull(); page?.view?.findViewById<TextView>(R.id.week_timeline_category)?.text?.toString() == "run" }
        layOut(page!!.requireView())
        val list = page!!.requireView().findViewById<RecyclerView>(R.id.week_min10_timeline)
        val row = list.getChildAt(0)
        assertTrue(row.height > 0)
        assertTrue(row.findViewById<View>(R.id.nx_quickheat_item_bar) != null)
    }

    @Test
    fun theDreamCalendarListsTheStepTagsWithTheirCounts() {
        val id = dreamWithTaggedStep(null)
        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsA::class.java).putExtra("dreamId", id).putExtra("come4", "")
        val activity = Robolectric.buildActivity(DreamStepsA::class.java, intent).setupLoaded().get()
        var page: BelmeTraFragment2? = null
        waitFor(Duration.ofMillis(100)) {
            // The calendar page is one level down, inside a child fragment manager of the
            // activity's fragments.
            page = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<BelmeTraFragment2>().firstOrNull()
            page?.items?.isNotEmpty() == true
        }
        layOut(page!!.requireView())
        val row = page!!.requireView().findViewById<RecyclerView>(R.id.recyclerStep).getChildAt(0)
        // One step carrying the single tag morning gives the name morning and the count "1".
        assertEquals("morning", row.findViewById<TextView>(R.id.tag_use_name).text.toString())
        assertEquals("1", row.findViewById<TextView>(R.id.tag_use_count).text.toString())
    }
}
