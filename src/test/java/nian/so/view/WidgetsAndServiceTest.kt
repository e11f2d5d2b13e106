/*
 * Robolectric tests that drive the foreground notification service and the home-screen widgets end
 * to end. Each test seeds the store, builds the service, activity or provider under test, and then
 * reads back the shadowed notification, the started intent or the rendered widget views. Two
 * helpers are shared: one creates a dream, and one walks a widget configuration screen through its
 * first pick. The widget tests therefore need the configuration activity to finish before they
 * check the widget views. Lists and widget views fill asynchronously, so results are polled with
 * waitFor and waitSteady rather than read after a single idle.
 */
package nian.so.view

import android.app.Activity
import nian.so.idleMain
import nian.so.setupLoaded
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.helper.getDreamOfWidget
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import nian.so.model.queryDreamByTitle
import nian.so.model.queryStepByDreamId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sa.nian.so.R
import nian.so.waitFor
import nian.so.waitSteady

@RunWith(RobolectricTestRunner::class)
class WidgetsAndServiceTest {

    /**
     * A getter rather than a stored value, so each use fetches the application of the current test
     * run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Calls freshStore, inserts a dream with the given name and tags, and returns its id. The id
     * is found by looking the dream up by title, so the name must be unique in the store.
     */
    private fun dream(name: String, tags: String?): Long {
        val store = freshStore()
        store.insertDream(Dream().apply { this.name = name; this.tags = tags })
        return store.queryDreamByTitle(name)!!.id
    }

    /**
     * Opens the configuration activity for widgetId with the standard widget-id extra, the way a
     * host does. It waits until the list has rows, lays the list out and clicks the first row,
     * using the row's parentLayout if it has one. It returns the activity after the main looper is
     * idle, so callers can check that the activity finished and what result it set.
     */
    private fun configure(activityClass: Class<out Activity>, widgetId: Int): Activity {
        val intent = Intent(app, activityClass).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val activity = Robolectric.buildActivity(activityClass, intent).setupLoaded().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // Waiting for a steady count means a later load cannot replace the rows between the layout
        // and the click.
        waitSteady { list.adapter?.itemCount }
        // A RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls, getChildAt(0) would be null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        (row.findViewById<android.view.View>(R.id.parentLayout) ?: row).performClick()
        idleMain()
        return activity
    }

    @Test
    fun notificationOfATodoDreamOpensItsChecklist() {
        val dreamId = dream("shop", "todo")
        val intent = Intent(app, NianService::class.java)
            .putExtra("title", "shop").putExtra("content", "milk").putExtra("dreamId", dreamId)
        val service = Robolectric.buildService(NianService::class.java, intent).create().startCommand(0, 1).get()

        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals("shop", notification.extras.getString("android.title"))
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DreamStepsOfTodoActivity::class.java.name, opened.component?.className)
        assertEquals(dreamId, opened.getLongExtra("dreamId", 0))
        // The first notification action is the paste action, and it opens the new-step editor.
        val paste = shadowOf(notification.actions[0].actionIntent).savedIntent
        assertEquals(NewStepA::class.java.name, paste.component?.className)
    }

    @Test
    fun notificationPasteActionWritesTheClipboardIntoANewStep() {
        // Sets the shadowed external storage state to mounted for the editor that this test opens.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        val dreamId = dream("notes", null)
        app.getSystemService(android.content.ClipboardManager::class.java)
            .setPrimaryClip(android.content.ClipData.newPlainText("", "copied line"))
        // copyDreamId is passed along with dreamId, and the paste action's intent is used below to
        // open the editor.
        val intent = Intent(app, NianService::class.java).putExtra("title", "t").putExtra("content", "c")
            .putExtra("dreamId", dreamId).putExtra("copyDreamId", dreamId)
        val service = Robolectric.buildService(NianService::class.java, intent).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals(DreamStepsA::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)

        val paste = shadowOf(notification.actions[0].actionIntent).savedIntent
        val activity = Robolectric.buildActivity(NewStepA::class.java, paste).setupLoaded().get()
        // ClipboardPasteTask pastes half a second after the editor has loaded, so the clock moves on meanwhile.
        waitFor {
            // Each pass advances the main looper clock by 20 ms, so the half-second paste delay
            // has elapsed after about 25 passes.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            activity.contentEditor.text.toString() == "copied line"
        }
        // The store is read only after the editor reports isFinishing, so the step written by the
        // share click can be found by its dream id.
        activity.findViewById<android.view.View>(R.id.share).performClick()
        waitFor { activity.isFinishing }
        assertEquals(listOf("copied line"), NianStore.getInstance().queryStepByDreamId(dreamId).map { it.content })
    }

    @Test
    fun petWidgetOpensANewStep() {
        // createWidget runs the provider, so the shadow manager holds its views. Clicking
        // widget_txt fires the view's pending intent, which the application shadow records as the
        // next started activity.
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(WidgetProvider::class.java, R.layout.app_widget)
        widgets.getViewFor(id).findViewById<android.view.View>(R.id.widget_txt)!!.performClick()
        assertEquals(NewStepA::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun todoWidgetShowsTheDreamChosenInItsConfigScreen() {
        val dreamId = dream("chores", "todo")
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(WidgetProviderOfTodo::class.java, R.layout.app_widget_todo)

        val activity = configure(TodoWidgetConfigActivity::class.java, id)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Reads back the dream id that the configuration screen stored under this widget id.
        assertEquals(dreamId, getDreamOfWidget(app, id))
        // The widget is redrawn after the screen has finished, so the title text is polled rather
        // than read once.
        waitFor { widgets.getViewFor(id).findViewById<TextView>(R.id.widgetId)?.text?.toString() == "chores" }
        assertEquals("chores", widgets.getViewFor(id).findViewById<TextView>(R.id.widgetId)!!.text.toString())
    }

    @Test
    fun tappingATodoWidgetRowOpensTheChecklistOfItsDream() {
        val dreamId = dream("chores", "todo")
        // Binds widget id 7 to the dream directly, skipping the configuration screen. No widget is
        // created in the shadow manager.
        nian.so.helper.setDreamOfWidget(app, 7, dreamId)
        // What the row's fill-in intent adds to the list's click template.
        val tap = Intent(app, WidgetProviderOfTodo::class.java).setAction("nian.so.widget.UPDATE_TODO_CLICK")
            .putExtra("appWidgetId", 7).putExtra("itemOfTodo", 1)
        // The provider is called directly with the merged intent, so this test covers only the
        // provider's receive handling.
        WidgetProviderOfTodo().onReceive(app, tap)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(DreamStepsOfTodoActivity::class.java.name, opened.component?.className)
        assertEquals(dreamId, opened.getLongExtra("dreamId", 0))
    }

    @Test
    fun timeWidgetShowsTheCountdownChosenInItsConfigScreen() {
        val dreamId = dream("days", null)
        // Seeds a type-706 step whose content is StepCountDownContent JSON titled trip and dated
        // 2020-01-01. The time widget's configuration screen lists this step, and configure clicks
        // it as the first row.
        NianStore.getInstance().insertStep(Step().apply {
            this.dreamId = dreamId
            type = 706
            content = nian.so.helper.GsonHelper.instance.toJson(
                nian.so.model.StepCountDownContent(org.threeten.bp.LocalDate.of(2020, 1, 1), null, "trip", "", "", 0, 0L, false)
            )
            createAt = System.currentTimeMillis() / 1000
        })
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(WidgetProviderOfTime::class.java, R.layout.app_widget_time)

        val activity = configure(WidgetOfTimeConfigActivity::class.java, id)

        assertTrue(activity.isFinishing)
        waitFor { widgets.getViewFor(id).findViewById<TextView>(R.id.content)?.text?.toString() == "trip" }
        val view = widgets.getViewFor(id)
        assertEquals("trip", view.findViewById<TextView>(R.id.content)!!.text.toString())
        // 1 January 2020 was a Wednesday, which is why the expected time text ends in Wed.
        assertEquals("2020-01-01 Wed", view.findViewById<TextView>(R.id.time)!!.text.toString())
    }

    @Test
    fun notificationOfADeletedDreamHasNoTapAction() {
        // The store holds no dream 999, so the notification is posted with a null content intent.
        freshStore()
        val intent = Intent(app, NianService::class.java)
            .putExtra("title", "shop").putExtra("content", "milk").putExtra("dreamId", 999L)
        val service = Robolectric.buildService(NianService::class.java, intent).create().startCommand(0, 1).get()
        assertEquals(null, shadowOf(service).lastForegroundNotification!!.contentIntent)
    }

    @Test
    fun notificationWithoutContentStopsTheService() {
        // No content extra is passed. The service posts no foreground notification and stops
        // itself.
        val intent = Intent(app, NianService::class.java).putExtra("title", "shop")
        val service = Robolectric.buildService(NianService::class.java, intent).create().startCommand(0, 1).get()
        assertEquals(null, shadowOf(service).lastForegroundNotification)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
