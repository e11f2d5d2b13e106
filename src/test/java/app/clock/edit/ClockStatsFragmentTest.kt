/*
 * Tests the clock-time statistics page reached through ToolsCenterActivity, and the tag picker it
 * opens. The first test stores three timing steps for one dream: two today and one yesterday, each
 * carrying a single tag. It reads the page's items once loading ends, then posts a tag event and
 * reads the reloaded items. The second test opens the picker, detaches and reattaches it, and
 * checks that the rebuilt view still gets its list adapter.
 */
package app.clock.edit

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.clock.StepClockContent
import nian.so.event.NianStringEvent
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.StepMenu
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.tools.ToolsCenterActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ClockStatsFragmentTest {

    @Test
    fun clockTimePageSumsEachDaysTimingsAndFiltersByTag() {
        // Marks external storage as mounted before the page opens, so the page sees the same
        // storage state in each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        // The dream gets the tags value "clock". It is then read back by its title because the
        // store assigns the id that the steps and the intent need.
        store.insertDream(Dream().apply { name = "focus"; tags = "clock" })
        val dream = store.queryDreamByTitle("focus")!!
        // Epoch milliseconds of 12:00 today in the default zone. Starting at noon keeps the +1 h
        // step on the same day and the -24 h step on the day before.
        val noon = LocalDate.now().atTime(12, 0).atZone(org.threeten.bp.ZoneId.systemDefault()).toInstant().toEpochMilli()
        // Today gets 60000 ms tagged "read" and 120000 ms tagged "run". Yesterday gets 30000 ms
        // tagged "run".
        listOf(Triple(noon, 60000L, "read"), Triple(noon + 3600000, 120000L, "run"), Triple(noon - 86400000, 30000L, "run")).forEach { (start, diff, tag) ->
            store.insertStep(Step().apply {
                dreamId = dream.id
                type = 701
                // The clock content JSON holds the start instant and the duration in ms. The page
                // sums these durations per day.
                content = GsonHelper.getInstance().toJson(StepClockContent(0, "", start, diff))
                // The step's tag list goes in sExt1 as StepMenu JSON, with one tag per step.
                sExt1 = GsonHelper.getInstance().toJson(StepMenu().apply { tags = arrayListOf(tag) })
            })
        }

        // The "tag" extra picks which tools page the activity shows, and "dreamId" limits it to
        // this dream.
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "clockTime").putExtra("dreamId", dream.id)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ClockStatsFragment
        fun waitLoaded() {
            // Loading is done only when the flag is clear and items exist. Checking the flag alone
            // could pass before the first load starts.
            waitFor { !page.loading && page.items.isNotEmpty() }
        }
        waitLoaded()
        // Without a filter, today sums to 60000 + 120000 = 180000 and yesterday to 30000. Today's
        // row comes first.
        assertEquals(listOf(180000L, 30000L), page.items.map { it.count })

        // Posting the "run" tag reloads the page with only that tag. Today drops the 60000 "read"
        // entry and becomes 120000, while yesterday stays 30000.
        EventBus.getDefault().post(NianStringEvent(119, "run"))
        // Runs the main-looper work the event queued before the wait starts.
        idleMain()
        waitLoaded()
        assertEquals(listOf(120000L, 30000L), page.items.map { it.count })
    }

    @Test
    fun tagPickerSetsItsListOnTheViewMadeAgainForTheSameDialog() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "focus"; tags = "clock" })
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "clockTime").putExtra("dreamId", store.queryDreamByTitle("focus")!!.id)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        // Clicking this view opens the tag picker as a fragment tagged "TagDreamListBottomSheet".
        activity.findViewById<View>(R.id.clockStatsFragment_6ec).performClick()
        idleMain()
        val picker = activity.supportFragmentManager.findFragmentByTag("TagDreamListBottomSheet") as TagSelectFragment
        // Detaching and then attaching the same picker destroys its view and builds a new one. The
        // list must be set again on the view made the second time.
        activity.supportFragmentManager.beginTransaction().detach(picker).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(picker).commitNow()
        idleMain()
        // The new view's RecyclerView has an adapter only if the picker set its list after the
        // view was rebuilt.
        assertNotNull(picker.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter)
    }
}
