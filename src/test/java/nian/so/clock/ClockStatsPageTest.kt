/*
 * Builds a timer dream tagged "clock" with a colour menu, holding one timing of type 701 that is
 * tagged "read". It opens DreamStepsOfClockA on its third page and checks the day summary: two
 * rows for today, none for yesterday after the previous arrow, and two again after the next arrow.
 * It then opens the tag row's list of timings and follows the overview button to the clock
 * statistics page. The service's binder is registered with the shadow application, so the
 * activity's bindService reaches the ClockService built here.
 */
package nian.so.clock

import android.content.ComponentName
import nian.so.idleMain
import nian.so.setupLoaded
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.helper.dfYYYY_MM_DD
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class ClockStatsPageTest {

    @Test
    fun theTimerHomesThirdPageSumsTheDayAndItsArrowsStepTheDays() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        val store = freshStore()
        val menu = GsonHelper.getInstance().toJson(nian.so.habit.DreamMenu(color = "#2196F3"))
        store.insertDream(Dream().apply { name = "focus"; tags = "clock"; sExt2 = menu })
        val dream = store.queryDreamByTitle("focus")!!
        store.insertStep(Step().apply {
            dreamId = dream.id
            type = 701
            // createAt is in seconds, while the start time in the clock content is in
            // milliseconds.
            createAt = System.currentTimeMillis() / 1000
            // It starts now, so that just after midnight it still falls on today.
            content = GsonHelper.getInstance().toJson(StepClockContent(0, "", System.currentTimeMillis(), 60000))
            sExt1 = GsonHelper.getInstance().toJson(nian.so.model.StepMenu().apply { tags = arrayListOf("read") })
        })
        val service = Robolectric.buildService(ClockService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ClockService::class.java), service.onBind(Intent()))
        val intent = Intent(app, DreamStepsOfClockA::class.java).putExtra("dreamId", dream.id)
        val controller = Robolectric.buildActivity(DreamStepsOfClockA::class.java, intent).setupLoaded()
        val activity = controller.get()
        // Passing false skips the scroll animation when moving to page index 2.
        activity.viewPager.setCurrentItem(2, false)

        val today = LocalDate.now()
        // The dream's row and its tag's row for today; the day before has none.
        fun waitFor(date: LocalDate, rows: Int): Pair<String?, Int?> {
            var seen: Pair<String?, Int?> = null to null
            for (i in 0 until 500) {
                idleMain()
                // The third page's fragment is looked up under the tag "f2". It may not exist yet,
                // hence the null-safe chain.
                val page = activity.supportFragmentManager.findFragmentByTag("f2")?.view
                seen = page?.findViewById<TextView>(R.id.date_text)?.text?.toString() to
                    page?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount
                if (seen == date.format(dfYYYY_MM_DD) to rows) break
                Thread.sleep(40)
            }
            return seen
        }
        assertEquals(today.format(dfYYYY_MM_DD) to 2, waitFor(today, 2))
        val page = activity.supportFragmentManager.findFragmentByTag("f2")!!.requireView()
        page.findViewById<View>(R.id.prev_button).performClick()
        assertEquals(today.minusDays(1).format(dfYYYY_MM_DD) to 0, waitFor(today.minusDays(1), 0))
        page.findViewById<View>(R.id.next_button).performClick()
        assertEquals(today.format(dfYYYY_MM_DD) to 2, waitFor(today, 2))

        // The tag row's 记录 lists that tag's timings.
        val rows = page.findViewById<RecyclerView>(R.id.recyclerview)
        // Measuring and laying out at 1080 by 1920 makes the list bind its rows, so row 1, the
        // tag's row, has a holder.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.clock_summary_item_indicator).performClick()
        idleMain()
        val tagList = activity.supportFragmentManager.findFragmentByTag("f2")!!.childFragmentManager
            .findFragmentByTag("ClockSummaryBottomListFragment")!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Exactly one timing carries the tag "read".
        assertEquals(1, tagList.adapter!!.itemCount)

        // 时长总览 opens the dream's clock statistics page.
        page.findViewById<View>(R.id.cancel).performClick()
        // The started intent asks for the "clockTime" tool with this dream's id.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("clockTime", started.getStringExtra("tag"))
        assertEquals(dream.id, started.getLongExtra("dreamId", 0L))
        // Ends the activity's lifecycle before the next test runs.
        controller.pause().stop().destroy()
    }
}
