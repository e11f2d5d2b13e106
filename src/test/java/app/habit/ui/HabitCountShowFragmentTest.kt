/*
 * Checks that the habit count page tallies one habit's check-ins into a total row, a year row and
 * month rows. The test seeds a fresh store with one dream tagged habit and three type-501 steps.
 * It then opens ToolsCenterActivity with tag habitCount and the dream's id. It takes the
 * HabitCountShowFragment from the container and polls until rows exist before asserting on them.
 */
package app.habit.ui

import android.content.Intent
import nian.so.setupLoaded
import android.os.Environment
import nian.so.R
import nian.so.habit.StepHabitContent
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.Step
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.threeten.bp.YearMonth
import nian.so.waitFor
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class HabitCountShowFragmentTest {

    @Test
    fun habitCountPageCountsCheckInsByYearAndMonth() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "walk"; tags = "habit" })
        // The dream is read back by title because its id is only known after insert, and every
        // step needs it as dreamId.
        val dream = store.queryDreamByTitle("walk")!!
        // Two check-ins in March 2024 (UTC noon), one in May 2024.
        listOf(1709640000L, 1709726400L, 1715515200L).forEach { seconds ->
            store.insertStep(Step().apply {
                dreamId = dream.id
                type = 501
                createAt = seconds
                // Each step's content also carries its own timestamp, as a string in the last
                // field of StepHabitContent.
                content = GsonHelper.getInstance().toJson(StepHabitContent(0, "", false, seconds.toString()))
            })
        }

        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "habitCount")
            .putExtra("dreamId", dream.id)
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as HabitCountShowFragment
        // Loading runs in the background, so waitFor polls until the page reports loaded and has
        // rows; asserting sooner would see an empty list.
        waitFor { page.loaded && page.items.isNotEmpty() }
        // Total row, the 2024 header and its twelve months.
        assertEquals(14, page.items.size)
        // Row 0 (the total) and row 1 (the 2024 header) both count all three check-ins; March
        // holds 2 of them, leaving the third for May.
        assertEquals(3, page.items[0].count)
        assertEquals(3, page.items[1].count)
        assertEquals(2, page.items.first { it.yearMonth == YearMonth.of(2024, 3) }.count)
    }
}
