/*
 * Stores two timings of a clock dream: one minute starting at today's noon and 30 seconds starting
 * at yesterday's noon. It opens ClockSummaryA for that dream. The total reported by
 * ClockFilterScopeStore and the date label must follow the shown day: today first, then yesterday
 * after the left arrow.
 */
package nian.so.clock

import android.os.Environment
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.TextView
import nian.so.R
import nian.so.helper.GsonHelper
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ClockSummaryATest {

    @Test
    fun summaryTotalsTheShownDayAndTheArrowsStepToThePreviousDay() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val store = freshStore()
        val menu = GsonHelper.getInstance().toJson(nian.so.habit.DreamMenu(color = "#2196F3"))
        store.insertDream(Dream().apply { name = "focus"; tags = "clock"; sExt2 = menu })
        val dream = store.queryDreamByTitle("focus")!!
        // Noon keeps each timing well inside its local day. 86400000 ms is exactly one day back.
        val noon = LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        listOf(noon to 60000L, noon - 86400000 to 30000L).forEach { (start, diff) ->
            store.insertStep(Step().apply {
                dreamId = dream.id
                type = 701
                createAt = start / 1000
                content = GsonHelper.getInstance().toJson(StepClockContent(0, "", start, diff))
            })
        }

        // The plain host activity only supplies the context for ClockSummaryA.newIntent.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setupLoaded().get()
        val activity = Robolectric.buildActivity(ClockSummaryA::class.java, ClockSummaryA.newIntent(host, dream.id)).setupLoaded().get()
        val dateScope = activity.findViewById<TextView>(R.id.dateScope)
        // Polls until the store-wide total equals the given value and the label has text.
        fun waitTotal(total: Long) {
            waitFor { ClockFilterScopeStore.queryDreamsTotalTime() == total && dateScope.text.isNotEmpty() }
        }
        waitTotal(60000L)
        assertEquals(60000L, ClockFilterScopeStore.queryDreamsTotalTime())
        // Only the label's digits are compared, so it must contain the date's digits in year,
        // month, day order and no other digits.
        assertEquals(LocalDate.now().toString().replace("-", ""), dateScope.text.toString().filter { it.isDigit() })

        assertEquals("上一段", activity.findViewById<TextView>(R.id.left).text.toString())
        activity.findViewById<View>(R.id.left).performClick()
        // Clearing the label makes the next wait depend on the label being set again for the new
        // day, not on the old text.
        dateScope.text = ""
        waitTotal(30000L)
        assertEquals(30000L, ClockFilterScopeStore.queryDreamsTotalTime())
        assertEquals(LocalDate.now().minusDays(1).toString().replace("-", ""), dateScope.text.toString().filter { it.isDigit() })
    }
}
