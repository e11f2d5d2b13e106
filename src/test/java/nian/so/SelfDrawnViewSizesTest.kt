/*
 * Runs Robolectric tests that lay out self-drawing views at a fixed 1080 by 1920 pixel size and
 * then check that they have a real height. openDream prepares a dream with one step and opens its
 * steps screen. Each test finds a fragment, waits for its data and calls layOut on the fragment's
 * view or list. It then checks one child view.
 */
package nian.so

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.countdown.ui.CalendarFragment
import app.countdown.ui.CalendarPagerFragment
import app.dream.ui.DreamCalendarFragment
import belmetra.BelmeTraFragment4
import java.time.Duration
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.tools.ToolsCenterActivity
import nian.so.view.DreamStepsA
import nian.so.view.SettingActivity
import nian.so.view.SettingLabFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Views that draw themselves and measure nothing get the size they show at. */
@RunWith(RobolectricTestRunner::class)
class SelfDrawnViewSizesTest {

    /**
     * Measures with EXACTLY specs and lays out at the same bounds. The view and its children
     * therefore get fixed sizes, as a 1080 by 1920 pixel screen would give them.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /**
     * Dream 7 gets one step with empty images, created at the current time in epoch seconds. The
     * activity is returned after setupLoaded.
     */
    private fun openDream(): DreamStepsA {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "garden"; id = 7L })
        val now = System.currentTimeMillis() / 1000
        store.insertStep(Step().apply { dreamId = 7L; content = "step"; images = ""; createAt = now; updateAt = now })
        val intent = Intent(RuntimeEnvironment.getApplication(), DreamStepsA::class.java).putExtra("dreamId", 7L)
        return Robolectric.buildActivity(DreamStepsA::class.java, intent).setupLoaded().get()
    }

    @Test
    fun theDreamStepsPageShowsEachStepsDate() {
        val activity = openDream()
        var page: BelmeTraFragment4? = null
        // The lambda stores the found fragment in page as a side effect. After the wait, page
        // holds the fragment whose adapter shows the one step.
        waitFor { page = activity.supportFragmentManager.fragments.filterIsInstance<BelmeTraFragment4>().firstOrNull(); page?.adapter?.itemCount == 1 }
        layOut(page!!.recyclerView)
        val date = page!!.recyclerView.getChildAt(0).findViewById<View>(R.id.localDateShow)
        assertTrue(date.visibility == View.VISIBLE && date.height > 0)
    }

    @Test
    fun theDreamCalendarColoursItsDays() {
        val activity = openDream()
        var page: DreamCalendarFragment? = null
        // Uses the same pattern, with a Duration of 100 ms passed to waitFor. The condition holds
        // once the day list has any item.
        waitFor(Duration.ofMillis(100)) {
            page = activity.supportFragmentManager.fragments.filterIsInstance<DreamCalendarFragment>().firstOrNull()
            (page?.view?.findViewById<RecyclerView>(R.id.intro_day_recyclerview)?.adapter?.itemCount ?: 0) > 0
        }
        layOut(page!!.requireView())
        val day = page!!.requireView().findViewById<RecyclerView>(R.id.intro_day_recyclerview).getChildAt(0)
        assertTrue(day.findViewById<View>(R.id.colorView).height > 0)
    }

    @Test
    fun theLabSettingsShowTheirRowsBelowTheAccentColour() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setupLoaded().get()
        // Page 1 of the pager holds the lab settings. single fails the test unless exactly one
        // SettingLabFragment exists.
        activity.viewPager.currentItem = 1
        idleMain()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<SettingLabFragment>().single()
        layOut(page.requireView())
        // The accent colour view must take less than a quarter of the 1920 pixel height, which is
        // 480 pixels. The vibrator row must still get a height.
        assertTrue(page.requireView().findViewById<View>(R.id.accentColorView).height < 1920 / 4)
        assertTrue(page.requireView().findViewById<View>(R.id.vibratorLayout).height > 0)
    }

    @Test
    fun theCountdownCalendarDrawsItsWeeks() {
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "ToolsOfCountDown")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val pager = activity.supportFragmentManager.findFragmentById(R.id.container) as CalendarPagerFragment
        // Page 1 of the countdown pager is created during idleMain. The wait then needs items
        // loaded and the loading flag cleared.
        pager.pager.currentItem = 1
        idleMain()
        val calendar = pager.childFragmentManager.fragments.filterIsInstance<CalendarFragment>().first()
        waitFor(Duration.ofMillis(50)) { calendar.items.isNotEmpty() && !calendar.loading }
        layOut(calendar.requireView())
        val list = calendar.requireView().findViewById<RecyclerView>(R.id.event_list)
        // Only some rows of the event list hold a week_view. first takes the first such laid-out
        // row and fails the test if there is none.
        val week = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.week_view) != null }
        assertTrue(week.findViewById<View>(R.id.week_view).height > 0)
    }
}
