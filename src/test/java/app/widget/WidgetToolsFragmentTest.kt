package app.widget

import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.android.material.checkbox.MaterialCheckBox
import nian.so.R
import nian.so.model.NianStore
import nian.so.model.freshStore
import nian.so.model.queryGlobalConfig
import nian.so.tools.ToolsCenterActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetToolsFragmentTest {

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun uncheckedToolIsStoredForTheWidget() {
        val store = freshStore()
        assertTrue(store.queryGlobalConfig().widgetToolSetting.calendar)
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "widget_tools")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as WidgetToolsFragment
        idleUntil { page.setting != null }

        page.requireView().findViewById<MaterialCheckBox>(R.id.checkbox_1).isChecked = false
        page.requireView().findViewById<View>(R.id.btn_save).performClick()
        idleUntil { !store.queryGlobalConfig().widgetToolSetting.calendar }

        assertFalse(store.queryGlobalConfig().widgetToolSetting.calendar)
    }
}
