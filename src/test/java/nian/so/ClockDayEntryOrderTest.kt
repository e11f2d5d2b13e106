/*
 * Checks that the timer home lists one day's entries with the latest start first, even when the
 * later-starting entry was saved earlier. The test seeds a fresh store with a clock-tagged dream
 * and two timed steps. It binds a Robolectric-built ClockService so the activity's bind request is
 * answered in-process, then opens DreamStepsOfClockA. Once its BelmeTraFragment holds both
 * entries, the test lays out the list at 1080x1920 and reads each row's time text. The controller
 * is kept in a field so close() can tear the activity down after the test.
 */
package nian.so

import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.view.View
import app.clock.edit.BelmeTraFragment
import app.clock.edit.ClockStepHolder
import nian.so.clock.ClockService
import nian.so.clock.DreamStepsOfClockA
import nian.so.clock.StepClockContent
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.StepMenu
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/** The timer home orders a day's entries by their start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ClockDayEntryOrderTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Nullable because it is set only once the activity is built; close() uses safe calls, so a
     * test that fails before opening does not throw again in teardown.
     */
    private var opened: ActivityController<DreamStepsOfClockA>? = null

    // The page listens on the app-wide event bus: leave none behind.
    @After
    fun close() {
        opened?.pause()?.stop()?.destroy()
    }

    @Test
    fun theTimerHomeListsADaysLatestStartFirst() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        val menu = GsonHelper.getInstance().toJson(nian.so.habit.DreamMenu(color = "#2196F3"))
        store.insertDream(Dream().apply { name = "focus"; tags = "clock"; sExt2 = menu })
        val dream = store.queryDreamByTitle("focus")!!
        // Both spans are placed on yesterday's date, so each lies wholly before the test's current
        // time.
        val day = LocalDate.now().minusDays(1)
        // Seconds, not milliseconds: createAt and updateAt take epoch seconds, unlike the start
        // inside StepClockContent below.
        val saved = System.currentTimeMillis() / 1000
        // Manual entries as the clock editor stores them: 16:15-17:00 saved a minute before 14:00-14:30.
        for ((index, span) in listOf((16 to 15) to 45L, (14 to 0) to 30L).withIndex()) {
            // Epoch milliseconds of the span's hour and minute on that day in the device zone; for
            // example, (16 to 15) gives 16:15 local.
            val start = day.atTime(span.first.first, span.first.second).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            store.insertStep(Step().apply {
                // index * 60 saves the 14:00 entry one minute after the 16:15 one, so save order
                // is the reverse of start order and only sorting by start yields the expected
                // rows.
                dreamId = dream.id; type = 701; createAt = saved + index * 60; updateAt = createAt
                // The duration is minutes * 60_000 ms, so 45 min is 2_700_000 ms: 16:15 + 45 min
                // ends at 17:00, and 14:00 + 30 min ends at 14:30.
                content = GsonHelper.getInstance().toJson(StepClockContent(3, "", start, span.second * 60_000))
                sExt1 = GsonHelper.getInstance().toJson(StepMenu().apply { tags = arrayListOf() })
            })
        }
        val service = Robolectric.buildService(ClockService::class.java).create().get()
        // Robolectric does not start services on bindService; registering this service's binder
        // makes the activity's bind to ClockService connect to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ClockService::class.java), service.onBind(Intent()))
        opened = Robolectric.buildActivity(DreamStepsOfClockA::class.java, Intent(app, DreamStepsOfClockA::class.java).putExtra("dreamId", dream.id)).setupLoaded()
        val activity = opened!!.get()
        var page: BelmeTraFragment? = null
        waitFor {
            page = activity.supportFragmentManager.fragments.filterIsInstance<BelmeTraFragment>().firstOrNull()
            // Loading is asynchronous, so the fragment, its view, its loaded flag and both entries
            // must all be present before the list is read.
            page?.view != null && page!!.loaded && page!!.stepClocks.size == 2
        }
        val list = page!!.recyclerView.apply {
            // Without an explicit measure and layout pass the RecyclerView binds no holders, and
            // findViewHolderForAdapterPosition would return null.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        val rows = (0 until 2).map { (list.findViewHolderForAdapterPosition(it) as ClockStepHolder).stateText.text.toString() }
        // Each row shows its end above its start, and the 16:15 entry comes first because it
        // starts later.
        assertEquals(listOf("17:00\n16:15", "14:30\n14:00"), rows)
    }
}
