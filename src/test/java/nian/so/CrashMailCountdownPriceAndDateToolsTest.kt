/*
 * Tests four separate edge cases, with CrashesFailTheTest applied as a JUnit rule to every test.
 * tool() opens ToolsCenterActivity on a tag with a date extra, and the crash test passes its
 * report text through that same extra. The cases are the crash page's mail intent, the countdown
 * list's mapping of a step whose end equals its start, an empty price search, and an out-of-range
 * day count in the date calculator.
 */
package nian.so

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dream.ui2.PriceCache
import java.math.BigDecimal
import nian.so.helper.GsonHelper
import nian.so.model.Step
import nian.so.model.StepCountDownContent
import nian.so.tools.PriceItem
import nian.so.tools.PriceItemStore
import nian.so.tools.ToolsCenterActivity
import nian.so.tools.ToolsOfCountDownFragment
import nian.so.tools.ToolsOfDateCalendarFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class CrashMailCountdownPriceAndDateToolsTest {

    @get:org.junit.Rule
    val crashes = nian.so.book.CrashesFailTheTest()

    /**
     * The date extra defaults to an empty string when a page needs none.
     */
    private fun tool(tag: String, date: String = "") = Robolectric.buildActivity(
        ToolsCenterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", tag).putExtra("date", date)
    ).setupLoaded().get()

    @Test
    fun crashReportMailKeepsTheWholeTextAndNoMailAppKeepsThePage() {
        // &, # and % each change meaning inside a URI, so the report checks that encoding keeps
        // them intact.
        val report = "java.lang.IllegalStateException: a & b #1 100%\n\tat nian.so.App.onCreate"
        val activity = tool("crash", report)
        val send = activity.findViewById<View>(R.id.send)

        // With checkActivities(true), starting an intent no activity resolves throws, as on a
        // device with no mail app, and the page must survive that first tap; the second tap, with
        // checking off, records the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        send.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)
        send.performClick()

        val mail = shadowOf(activity).nextStartedActivity.data!!
        // The body follows &body= in the mailto part, and decoding it must give back the report
        // unchanged.
        assertEquals(report, Uri.decode(mail.encodedSchemeSpecificPart.substringAfter("&body=")))
    }

    @Test
    fun aCountdownEndingOnItsStartDayShowsNoEndlessShare() {
        // Start and end are both three days ago.
        val day = LocalDate.now().minusDays(3)
        val step = Step().apply {
            id = 1L
            content = GsonHelper.getInstance().toJson(StepCountDownContent(day, day, "trip", "", "", 0, 1L, false))
        }
        val shown = ToolsOfCountDownFragment.map(LocalDate.now(), step)
        // The shown start text must not end in %; the message argument prints that text on
        // failure.
        assertFalse(shown.startDateShow, shown.startDateShow.endsWith("%"))
    }

    @Test
    fun aPriceSearchWithNoTrackedItemFindsNothing() {
        val items = listOf(PriceItem(1L, "tea", BigDecimal.TEN, track = false))
        // The only item is untracked, so the search has nothing to combine.
        PriceItemStore.calCollection(items, BigDecimal.ZERO, BigDecimal.TEN)
        assertEquals(0, PriceItemStore.priceTotalItem.size)
        // An empty array also yields no combinations.
        assertEquals(0, PriceCache.combinations(emptyArray()).size)
    }

    @Test
    fun aDayCountBeyondTheCalendarLeavesTheDateCalculatorOpen() {
        val activity = tool("")
        // Replaces whatever the empty tag showed with the date calculator.
        activity.supportFragmentManager.beginTransaction().replace(R.id.container, ToolsOfDateCalendarFragment()).commitNow()
        val before = activity.findViewById<TextView>(R.id.beforeDate).text.toString()

        // 9999999999999 days lies beyond both the Int range and the span LocalDate supports, and
        // the shown date must stay as it was.
        activity.findViewById<EditText>(R.id.beforeDays).setText("9999999999999")

        assertEquals(before, activity.findViewById<TextView>(R.id.beforeDate).text.toString())
    }
}
