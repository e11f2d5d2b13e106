package nian.so.markdown

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryAllDream
import nian.so.view.NewDreamDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MarkdownDreamActivityTest {

    @Test
    fun markdownDreamChosenInTheNewDreamDialogIsStored() {
        freshStore()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        NewDreamDialog.instance(host)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = host.supportFragmentManager.findFragmentByTag("NewDreamDialog") as NewDreamDialog
        dialog.requireView().findViewById<View>(R.id.mdDream).performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(MarkdownDreamActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(MarkdownDreamActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EditText>(R.id.txt_newdream_title).setText("notes")
        activity.findViewById<View>(R.id.fab).performClick()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.isFinishing) break
            Thread.sleep(20)
        }

        assertEquals(listOf("notes" to "markdown"), NianStore.getInstance().queryAllDream().map { it.name to it.tags })
        assertTrue(activity.isFinishing)
    }
}
