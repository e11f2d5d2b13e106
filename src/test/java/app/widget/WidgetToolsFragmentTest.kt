package app.widget

import android.appwidget.AppWidgetManager
import nian.so.setupLoaded
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.RadioButton
import nian.so.view.widget.WidgetProviderOfTools
import org.junit.Assert.assertEquals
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
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class WidgetToolsFragmentTest {

    @Test
    fun uncheckedToolIsStoredForTheWidget() {
        val store = freshStore()
        // Precondition: calendar starts enabled, so unchecking it below is a real change.
        assertTrue(store.queryGlobalConfig().widgetToolSetting.calendar)
        val intent = Intent(RuntimeEnvironment.getApplication(), ToolsCenterActivity::class.java)
            .putExtra("tag", "widget_tools")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as WidgetToolsFragment
        // The checkbox is changed only after page.setting is non-null, that is, once the page
        // holds its loaded config.
        waitFor { page.setting != null }

        page.requireView().findViewById<MaterialCheckBox>(R.id.checkbox_1).isChecked = false
        page.requireView().findViewById<View>(R.id.btn_save).performClick()
        // The save is polled because the store may be written after performClick returns.
        waitFor { !store.queryGlobalConfig().widgetToolSetting.calendar }

        assertFalse(store.queryGlobalConfig().widgetToolSetting.calendar)
    }

    @Test
    fun secondTodoStyleIsStoredAndTheToolsWidgetTurnsWhite() {
        freshStore()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ToolsCenterActivity::class.java).putExtra("tag", "widget_todo")
        val activity = Robolectric.buildActivity(ToolsCenterActivity::class.java, intent).setupLoaded().get()

        // Clicking the enter view, not the radio button itself, selects style 2. The checks below
        // expect style 1 to be cleared as a result.
        activity.findViewById<View>(R.id.todo_style_2_enter).performClick()
        assertTrue(activity.findViewById<RadioButton>(R.id.todo_style_2).isChecked)
        assertFalse(activity.findViewById<RadioButton>(R.id.todo_style_1).isChecked)

        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // The widget is created after the style is chosen, with layout widget_tools_05e. Its root
        // view's background is then polled until it is a white ColorDrawable.
        val id = widgets.createWidget(WidgetProviderOfTools::class.java, R.layout.widget_tools_05e)
        waitFor { (widgets.getViewFor(id).background as? ColorDrawable)?.color == Color.WHITE }
        assertEquals(Color.WHITE, (widgets.getViewFor(id).background as ColorDrawable).color)
    }
}
