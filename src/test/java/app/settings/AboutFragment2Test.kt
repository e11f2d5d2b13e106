/*
 * Opens the about screen (tag setting_about) in ToolsCenterActivity. It checks that the version
 * label matches the activity's versionName and that the open-source button starts another
 * ToolsCenterActivity with tag openSource. It also checks that a long press on the issues row puts
 * a link on the clipboard.
 */
package app.settings

import android.content.ClipboardManager
import nian.so.setupLoaded
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import nian.so.R
import nian.so.helper.versionName
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutFragment2Test {

    @Test
    fun aboutPageShowsTheVersionAndOpensItsLinks() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "setting_about")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val view = (activity.supportFragmentManager.findFragmentById(R.id.container) as AboutFragment2).requireView()
        // The expected text comes from the versionName extension on the activity, so the test
        // follows whatever version the build reports.
        assertEquals(activity.versionName, view.findViewById<TextView>(R.id.tv_version).text.toString())

        assertEquals("开放源代码许可", view.findViewById<TextView>(R.id.open_source_button).text.toString())
        view.findViewById<View>(R.id.open_source_button).performClick()
        // nextStartedActivity returns the Intent recorded for this click, and its component and
        // tag are then checked.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ToolsCenterActivity::class.java.name, started.component?.className)
        assertEquals("openSource", started.getStringExtra("tag"))

        // A long press, not a click, triggers the copy, and the first clip item's text is compared
        // as a string.
        view.findViewById<View>(R.id.tu_issues).performLongClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://docs.example/doc/page-c", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
