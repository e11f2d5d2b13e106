/*
 * Tests the chat-text page (tag "chat_text"): sending a message, and the colour picker on its
 * settings sheet. Sent text is stored as a type 708 step whose content getChatTextItem parses. The
 * settings button opens the "ChatTextSettingBottomDialog" sheet, and its left colour view opens a
 * ColorPickerDialog as a child fragment tagged "ColorPickerFragment". The colour picked there ends
 * up in the global config's chatTextLeftColor.
 */
package app.actions

import android.content.Intent
import nian.so.idleMain
import nian.so.setupLoaded
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.getChatTextItem
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryGlobalConfig
import nian.so.colorpicker.ColorPickerDialog
import nian.so.helper.ThemeStore
import nian.so.view.component.CustomColorView2
import androidx.fragment.app.Fragment
import nian.so.model.queryStepByType
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    @Test
    fun sentTextIsStoredAndListed() {
        val store = freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "chat_text")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as ChatFragment
        val view = page.requireView()

        view.findViewById<EditText>(R.id.et_input).setText("hello")
        // ib_action2 sends here; ib_action1 opens the settings sheet in the other tests.
        view.findViewById<View>(R.id.ib_action2).performClick()
        val list = view.findViewById<RecyclerView>(R.id.rv)
        val input = view.findViewById<EditText>(R.id.et_input)
        // The input is reset after the list reloads, so wait for both.
        waitFor { list.adapter?.itemCount == 1 && input.text.isEmpty() }

        // Read once without polling: the wait above ended only after the list showed the new
        // message.
        val saved = store.queryStepByType(708)
        assertEquals(1, saved.size)
        assertEquals("hello", saved[0].content.getChatTextItem().content)
        assertEquals(1, list.adapter?.itemCount)
        assertEquals("", input.text.toString())
    }

    @Test
    fun aColourPickedInTheSettingsSheetIsStoredForTheChat() {
        val store = freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "chat_text")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        activity.findViewById<View>(R.id.ib_action1).performClick()
        idleMain()
        // The sheet is registered with the activity's fragment manager and the picker with the
        // sheet's child manager; each as-cast fails the test if its fragment is missing.
        val sheet = activity.supportFragmentManager.findFragmentByTag("ChatTextSettingBottomDialog") as Fragment
        sheet.requireView().findViewById<View>(R.id.leftColorView).performClick()
        idleMain()

        val picker = sheet.childFragmentManager.findFragmentByTag("ColorPickerFragment") as ColorPickerDialog
        // Typing the hex value is all the test does; no confirm button is pressed before the
        // config is checked.
        picker.dialog!!.findViewById<EditText>(R.id.customColorValue).setText("00ff00")
        // 0xFF00FF00 does not fit an Int literal, so it is written as a Long and toInt() wraps it
        // to -16711936, the six typed digits with full alpha.
        waitFor { store.queryGlobalConfig().chatTextLeftColor == 0xFF00FF00.toInt() }
        assertEquals(0xFF00FF00.toInt(), store.queryGlobalConfig().chatTextLeftColor)
    }

    @Test
    fun theSettingsSheetPickerStartsAtTheAccentColour() {
        freshStore()
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "chat_text")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        activity.findViewById<View>(R.id.ib_action1).performClick()
        idleMain()
        val sheet = activity.supportFragmentManager.findFragmentByTag("ChatTextSettingBottomDialog") as Fragment
        sheet.requireView().findViewById<View>(R.id.leftColorView).performClick()
        idleMain()

        val picker = sheet.childFragmentManager.findFragmentByTag("ColorPickerFragment") as ColorPickerDialog
        // The accent the settings hub shows, stored or default.
        assertEquals(ThemeStore.accentColor(activity), picker.dialog!!.findViewById<CustomColorView2>(R.id.showColor).colorInt)
    }
}
