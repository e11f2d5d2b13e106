/*
 * Drives two save buttons through Robolectric and checks that each one refuses bad input. The
 * first is the background editor saved with no image picked. The second is the step colour page,
 * given a colour typed without a leading hash. Each test reads the latest toast for the refusal
 * text, so that toast must be the last one shown before the assert.
 */
package nian.so

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import nian.so.tools.ToolsCenterActivity
import nian.so.view.CustomEditorBackgroundActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BackgroundAndStepColourChecksTest {

    @Test
    fun savingABackgroundWithoutAPickedImageSaysSoAndCloses() {
        val activity = Robolectric.buildActivity(CustomEditorBackgroundActivity::class.java).setupLoaded().get()
        activity.findViewById<View>(R.id.save).performClick()
        assertEquals("未设置有效图片", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aStepColourWithoutHashIsRefusedAndNotStored() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "stepEditColor")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val prefs = activity.getSharedPreferences("nianuserinfo", Context.MODE_PRIVATE)
        // Read before any click, so the compare at the end proves the refused save left the stored
        // value as it was, whether that was null or set.
        val stored = prefs.getString("stepEditCD", null)
        val page = activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        page.findViewById<View>(R.id.day_card_button).performClick()
        // Six hex digits with no hash: the input the page must turn down.
        page.findViewById<EditText>(R.id.custom_color_input).setText("FDE6E0")
        page.findViewById<View>(R.id.save).performClick()
        assertEquals("颜色格式不正确", ShadowToast.getTextOfLatestToast())
        assertEquals(stored, prefs.getString("stepEditCD", null))
    }
}
