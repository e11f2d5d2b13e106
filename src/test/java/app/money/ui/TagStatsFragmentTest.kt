/*
 * Checks that the tag calendar page sums one tag's money entries per day, with expenses counted
 * negative. Three food entries and one bus entry are stored under dream 9. The page is opened with
 * tag moneyAnalysisTagCalendar, the dream id, and the tag name passed in the date extra.
 */
package app.money.ui

import android.content.Intent
import nian.so.setupLoaded
import android.os.Environment
import android.os.Looper
import nian.so.R
import nian.so.helper.GsonHelper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.money.StepMoneyContent
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit
import nian.so.waitFor
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class TagStatsFragmentTest {

    @Test
    fun tagCalendarPageNetsTheTagsEntriesOfEachDay() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        store.insertDream(Dream().apply { name = "wallet"; id = 9L })
        listOf(Triple(0, 30.0, "2024-05-01"), Triple(0, 20.0, "2024-05-01"), Triple(1, 5.0, "2024-05-03")).forEach { (type, value, date) ->
            store.insertStep(Step().apply {
                dreamId = 9L; this.type = 401
                content = GsonHelper.instance.toJson(StepMoneyContent(type = type, value = value, tags = "food", createTime = date))
            })
        }
        store.insertStep(Step().apply {
            dreamId = 9L; type = 401
            // This entry is on the same day as the food expenses but under another tag, so it must
            // not reach the food totals.
            content = GsonHelper.instance.toJson(StepMoneyContent(type = 0, value = 7.0, tags = "bus", createTime = "2024-05-01"))
        })

        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "moneyAnalysisTagCalendar").putExtra("dreamId", 9L).putExtra("date", "food")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as TagStatsFragment
        // The test waits for a filled calendar of more than 50 items before reading the totals.
        waitFor { page.loaded && page.items.size > 50 }

        // dailyTotals is keyed by days since the page's startDate, so each date is turned into
        // that offset first.
        fun day(date: String) = ChronoUnit.DAYS.between(page.startDate, LocalDate.parse(date)).toInt()
        assertEquals("food", page.tagName)
        // Only the two days with food entries have totals. 1 May nets -30 - 20 = -50, and 3 May
        // nets +5 from its one income.
        assertEquals(2, page.dailyTotals.size)
        assertEquals(0, page.dailyTotals[day("2024-05-01")]!!.compareTo((-50.0).toBigDecimal()))
        assertEquals(0, page.dailyTotals[day("2024-05-03")]!!.compareTo(5.0.toBigDecimal()))
    }
}
