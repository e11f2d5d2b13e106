/*
 * Robolectric tests for three widget providers. Each is driven either through onReceive with the
 * action and extras that a widget tap delivers, or by placing it through the shadow widget
 * manager. The random-step test checks the list factory's row count and that a tap carrying a step
 * id opens BigStepContentA. The dream test checks that a tap on a dream tagged clock posts a timer
 * notification. The tools test checks that a tool turned off in the global config is hidden while
 * the others still launch their screens.
 */
package nian.so.view.widget

import android.Manifest
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.view.BigStepContentA
import nian.so.view.SearchA
import nian.so.R
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig
import nian.so.recent.WidgetToolsSetting
import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor

@RunWith(RobolectricTestRunner::class)
class WidgetProvidersTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun randomStepWidgetListsAStepAndATapOpensIt() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "walk"; id = 4L })
        val stepId = store.insertStep(Step().apply { dreamId = 4L; type = 0; createAt = 1L; content = "picked" })

        // There is a single step in the store, so the factory's count is expected to be 1.
        val service = Robolectric.setupService(RemoteViewOfRandomStepService::class.java)
        val factory = service.onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3))
        factory.onCreate()
        assertEquals(1, factory.count)

        // The provider turns the click action and the step-id extra into an activity start, which
        // the application shadow records.
        WidgetProviderOfRandomStep().onReceive(app, Intent("nian.so.widget.RANDOM_STEP_CLICK")
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 3).putExtra("itemOfTodoDetail", stepId))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(BigStepContentA::class.java.name, opened.component?.className)
        assertEquals(stepId, opened.getLongExtra("stepId", -1))
    }

    @Test
    fun dreamWidgetTimerTapPostsTheTimerNotification() {
        val store = freshStore()
        // Grants the notification permission before the provider tries to post.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        store.insertDream(Dream().apply { name = "study"; id = 6L; tags = "clock" })

        WidgetProviderOfDream().onReceive(app, Intent("nian.so.widget.UPDATE_Dream_CLICK")
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 2).putExtra("itemOfDream", 6L).putExtra("itemOfBelmeTra", 93))
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification appears asynchronously under id 20211104 with a null tag, so the shadow
        // manager is polled for it.
        waitFor { manager.getNotification(null, 20211104) != null }
        val shown = manager.getNotification(null, 20211104)
        assertEquals("开始计时「study」", shown.extras.getString("android.title"))
    }

    @Test
    fun toolsWidgetHidesUncheckedToolsAndOpensTheOthers() {
        val store = freshStore()
        // Only the calendar flag is set to false in the stored global config. Search is expected
        // to stay visible.
        store.updateConfig(store.queryGlobalConfig().apply { widgetToolSetting = WidgetToolsSetting(calendar = false) })
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(WidgetProviderOfTools::class.java, R.layout.widget_tools_05e)
        // The widget views are updated after the provider runs, so the calendar's visibility is
        // polled.
        waitFor { widgets.getViewFor(id).findViewById<View>(R.id.toolCalendar).visibility == View.GONE }

        val view = widgets.getViewFor(id)
        assertEquals(View.GONE, view.findViewById<View>(R.id.toolCalendar).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.toolSearch).visibility)
        view.findViewById<View>(R.id.toolSearch).performClick()
        assertEquals(SearchA::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
