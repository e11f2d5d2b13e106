/*
 * Follows the path from the other-tools tab of ToolsCenterActivity to the desk clock. Clicking
 * to_timeractivity must start NianSystemClockActivity. Drawing the clock view must then write the
 * current time, formatted with dfHHMM_EEE_MMDD, into the time text view.
 */
package nian.so.tools

import android.content.Intent
import nian.so.setupLoaded
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import nian.so.helper.dfHHMM_EEE_MMDD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDateTime
import sa.nian.so.R

@RunWith(RobolectricTestRunner::class)
class NianSystemClockActivityTest {

    @Test
    fun miniToolsOpenTheDeskClockWhichShowsTheTimeOnEachTick() {
        val tools = Robolectric.buildActivity(
            ToolsCenterActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java).putExtra("tag", "toolOther")
        ).setupLoaded().get()
        tools.findViewById<View>(R.id.to_timeractivity).performClick()
        val started = shadowOf(tools).nextStartedActivity
        assertEquals(NianSystemClockActivity::class.java.name, started.component!!.className)

        val clockPage = Robolectric.buildActivity(NianSystemClockActivity::class.java, started).setupLoaded().get()
        val clock = clockPage.findViewById<View>(R.id.clock)
        // Measures the clock at exactly 400 px wide with an unspecified height, so it has a size
        // before it is drawn into a 400 by 400 bitmap.
        clock.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0)
        // The time is formatted both before and after the draw, and either string is accepted
        // because the minute can roll over in between. For example, 09:59 before and 10:00 shown
        // after the draw still passes.
        val before = dfHHMM_EEE_MMDD.format(LocalDateTime.now())
        clock.draw(Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)))
        val shown = clockPage.findViewById<TextView>(R.id.time).text.toString()
        assertTrue(shown == before || shown == dfHHMM_EEE_MMDD.format(LocalDateTime.now()))
    }
}
