/*
 * Sets both a day and a night custom editor background and switches the screen to night mode with
 * one tap on its mode button. It then presses clear and checks that only the night background is
 * emptied while the day path stays.
 */
package nian.so.view

import android.widget.TextView
import nian.so.setupLoaded
import nian.so.helper.getCustomContentDayBg
import nian.so.helper.getCustomContentNightBg
import nian.so.helper.setCustomContentDayBg
import nian.so.helper.setCustomContentNightBg
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sa.nian.so.R

@RunWith(RobolectricTestRunner::class)
class CustomEditorBackgroundActivityTest {

    @Test
    fun clearRemovesOnlyTheBackgroundOfTheChosenMode() {
        val activity = Robolectric.buildActivity(CustomEditorBackgroundActivity::class.java).setupLoaded().get()
        setCustomContentDayBg(activity, "/day.png")
        setCustomContentNightBg(activity, "/night.png")

        val mode = activity.findViewById<TextView>(R.id.mode_btn)
        // One tap moves from the starting mode to night, shown as 夜间.
        mode.performClick()
        assertEquals("夜间", mode.text.toString())
        activity.findViewById<TextView>(R.id.btn_clear).performClick()

        assertEquals("", getCustomContentNightBg(activity))
        assertEquals("/day.png", getCustomContentDayBg(activity))
    }
}
