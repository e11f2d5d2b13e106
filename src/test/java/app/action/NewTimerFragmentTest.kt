/*
 * Drives the timer-creation page of ToolsCenterActivity, opened with the "clock_step_create" tag,
 * under Robolectric and checks what it shows and stores. Each test starts from freshStore, takes
 * the NewTimerFragment in R.id.container and sets startTime directly so the end times are
 * predictable. Results are read either from the page's TextViews or from type 701 steps in the
 * store, whose JSON content is parsed as StepClockContent. Store reads after a save are polled
 * with waitFor.
 */
package app.action

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.TextView
import nian.so.R
import nian.so.clock.StepClockContent
import nian.so.helper.GsonHelper
import nian.so.helper.dfHH_MM
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryStepByType
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class NewTimerFragmentTest {

    @Test
    fun newTimerPageStoresTheChosenSpan() {
        val store = freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "clock_step_create")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as NewTimerFragment
        val view = page.requireView()
        // A start late in the evening would end after midnight on the same date, which the page refuses.
        page.startTime = org.threeten.bp.LocalTime.of(9, 0)

        // "+2h" puts the end two hours after the start.
        view.findViewById<View>(R.id.time_add_10).performClick()
        // The expected text is derived from startTime rather than written out: 09:00 plus 120
        // minutes gives "11:00".
        assertEquals(page.startTime.plusMinutes(120).format(dfHH_MM), view.findViewById<TextView>(R.id.time_to).text.toString())

        view.findViewById<View>(R.id.btn_action).performClick()
        // This first query only gives saved a value; the lambda re-runs it, so saved holds the
        // list read when the condition finally held.
        var saved = store.queryStepByType(701)
        waitFor {
            saved = store.queryStepByType(701)
            saved.isNotEmpty()
        }
        assertEquals(1, saved.size)
        val content = GsonHelper.getInstance().fromJson(saved[0].content, StepClockContent::class.java)
        // A two-hour span is stored in milliseconds: 120 × 60 × 1000 = 7,200,000.
        assertEquals(120 * 60 * 1000L, content.diff)
    }

    @Test
    fun theMinuteButtonsAddWhatTheySay() {
        freshStore()
        val page = openPage(Intent())
        page.startTime = org.threeten.bp.LocalTime.of(9, 0)
        val buttons = allViews(page.requireView()).filterIsInstance<TextView>()
        // Buttons are found by their visible label among every TextView in the page's tree, so
        // first() fails the test if no view carries that text.
        buttons.first { it.text.toString() == "+30分" }.performClick()
        assertEquals("09:30", page.requireView().findViewById<TextView>(R.id.time_to).text.toString())
        // Each minute button sets the end from the start, not from the current end: after +30 the
        // end is 09:30, and +25 then gives 09:25, not 09:55.
        buttons.first { it.text.toString() == "+25分" }.performClick()
        assertEquals("09:25", page.requireView().findViewById<TextView>(R.id.time_to).text.toString())
    }

    @Test
    fun syncStartsWhereTheLastTimingEnded() {
        val store = freshStore()
        store.insertDream(nian.so.model.Dream().apply { name = "focus"; tags = "clock" })
        val dream = store.queryDreamByTitle("focus")!!
        val start = org.threeten.bp.LocalDate.now().atTime(8, 0).atZone(org.threeten.bp.ZoneId.systemDefault()).toInstant().toEpochMilli()
        store.insertStep(nian.so.model.Step().apply {
            dreamId = dream.id
            type = 701
            // createAt is kept in seconds while the clock content holds milliseconds, hence the
            // division.
            createAt = start / 1000
            // The seeded timing starts at 08:00 and spans 90 × 60000 = 5,400,000 ms, that is 90
            // minutes.
            content = GsonHelper.getInstance().toJson(StepClockContent(0, "", start, 90 * 60000L))
        })
        val page = openPage(Intent().putExtra("dreamId", dream.id))
        waitFor {
            page.clockContent != null
        }
        page.requireView().findViewById<View>(R.id.chip_sync).performClick()
        // 08:00 plus the 90-minute span gives 09:30 as the new start.
        assertEquals("09:30", page.requireView().findViewById<TextView>(R.id.time_from).text.toString())
    }

    /**
     * putExtras copies every extra of the given Intent next to the "tag" extra, so callers pass a
     * bare Intent carrying only what they need.
     */
    private fun openPage(extras: Intent): NewTimerFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "clock_step_create").putExtras(extras)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        return activity.supportFragmentManager.findFragmentById(R.id.container) as NewTimerFragment
    }

    /**
     * Depth-first list of a view and all its descendants, each parent before its children; a view
     * that is not a ViewGroup yields just itself.
     */
    private fun allViews(v: View): List<View> =
        listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
}
