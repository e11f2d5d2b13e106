/*
 * Drives the quick-entry notification page that ToolsCenterActivity opens for tag NotifyDreamOpen.
 * The first test types into both inputs, taps the share_dream button and expects a start of
 * NianService carrying the typed text as extras, with the notify setting on and the switch
 * checked. The second test stores one dream, taps the first-notebook name and expects the picker
 * dialog to show two rows, with the stored dream second. Each test waits on the fragment's loaded
 * flag before touching the inputs or the name view.
 */
package app.dream.ui3

import android.content.Intent
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.EditText
import java.time.Duration
import nian.so.R
import nian.so.helper.getUserNotify
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.tools.ToolsCenterActivity
import nian.so.view.NianService
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor
import nian.so.loaded

@RunWith(RobolectricTestRunner::class)
class QuickEntryFragmentTest {

    @Test
    fun switchingTheNotificationOnStartsTheServiceWithTheTypedText() {
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "NotifyDreamOpen")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as QuickEntryFragment
        // The inputs are filled from the stored text after half a second, then watched.
        waitFor(Duration.ofMillis(20)) { page.loaded }
        page.contentInput.setText("早起")
        page.titleInput.setText("跑步")
        // The button label is asserted first so that the tap below is known to hit the
        // notification action.
        assertEquals("常驻通知", activity.findViewById<android.widget.TextView>(R.id.share_dream).text.toString())
        activity.findViewById<View>(R.id.share_dream).performClick()

        // peekNextStartedService reads the queue of started services without removing from it, so
        // polling it repeatedly keeps seeing the same intent once it is there.
        var started: Intent? = null
        waitFor {
            started = shadowOf(activity).peekNextStartedService()
            started != null
        }
        assertEquals(NianService::class.java.name, started!!.component?.className)
        // The text of contentInput is expected under the title extra, and the text of titleInput
        // under content.
        assertEquals("早起", started!!.getStringExtra("title"))
        assertEquals("跑步", started!!.getStringExtra("content"))
        // Both the stored notify setting and the switch state are checked, so the preference and
        // the UI have to agree after the tap.
        assertTrue(getUserNotify(activity))
        assertTrue(page.userNotifySwitch.isChecked)
    }

    @Test
    fun theFirstNotebookPickerListsTheHomeRowAndANotebook() {
        freshStore().insertDream(nian.so.model.Dream().apply { name = "读书" })
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "NotifyDreamOpen")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as QuickEntryFragment
        waitFor(Duration.ofMillis(20)) { page.loaded }
        page.nameOne.performClick()
        var dialog: DreamListDialog? = null
        // The dialog is looked up by tag on every poll because it is only added after the click.
        // The nullable cast yields null, not an exception, while the dialog is absent.
        waitFor { dialog = activity.supportFragmentManager.findFragmentByTag("DreamListDialog") as DreamListDialog?; dialog?.loaded == true }
        val list = dialog!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // measure(0, 0) passes UNSPECIFIED specs. The explicit 1000 by 2000 layout then leaves
        // room for both rows to be attached as children.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Two children: the home row at index 0, then the one inserted dream at index 1.
        assertEquals(2, list.childCount)
        assertEquals("读书", list.getChildAt(1).findViewById<android.widget.TextView>(R.id.text_title).text.toString())
    }
}
