/*
 * Opens the new-countdown form in ToolsCenterActivity for a fixed date on a fresh store. It checks
 * the labels of the four repeat choices and the end-date switch, read in the order of the listed
 * view ids.
 */
package nian.so

import android.content.Intent
import android.widget.TextView
import nian.so.model.freshStore
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class CountdownTimerViewerTest {

    @Test
    fun theCountdownFormNamesItsRepeatChoicesAndItsEndDateSwitch() {
        freshStore()
        val app = RuntimeEnvironment.getApplication()
        // A fixed date keeps the form's contents the same whatever day the test runs.
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "countdown_new").putExtra("date", "2030-01-02")
        val form = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val words = listOf(R.id.typeSeven, R.id.typeTheme, R.id.typeLeft, R.id.typeTop, R.id.repeatSwitch)
            .map { form.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("不重复", "每周", "每月", "每年", "结束日"), words)
    }
}
