package nian.so.view.widget

import android.app.Activity
import nian.so.setupLoaded
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import nian.so.view.WidgetProviderOfTime
import nian.so.view.WidgetProviderOfTodo
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import org.xmlpull.v1.XmlPullParser
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.helper.getDreamWidget
import nian.so.helper.getStepTimeOfWidget
import nian.so.helper.GsonHelper
import nian.so.model.StepCountDownContent
import org.threeten.bp.LocalDate
import nian.so.helper.getDreamOfTodoWidget
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.helper.getImageOfWidget
import nian.so.helper.getImageOfWidgetType
import nian.so.model.Dream
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.queryDreamByTitle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import nian.so.waitFor
import nian.so.waitChangingOnMainOnly

@RunWith(RobolectricTestRunner::class)
class WidgetConfigTest {

    /**
     * Builds the intent that carries the widget id under the standard extra key. It is also reused
     * as the factory intent for the list services.
     */
    private fun configIntent(cls: Class<*>, widgetId: Int) =
        Intent(RuntimeEnvironment.getApplication(), cls).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)

    /** A widget the host has just placed, as its configuration screen receives it. */
    private fun placed(provider: Class<out AppWidgetProvider>, layout: Int) =
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).createWidget(provider, layout)

    /** The configuration screen a home screen opens when the widget is placed: the one the provider's info names. */
    private fun configureOf(provider: Class<out AppWidgetProvider>): String? {
        // The steps must run in this order: fetch the receiver info with its metadata, open the
        // provider XML, move to the root tag, then read the attribute.
        val app = RuntimeEnvironment.getApplication()
        // Without GET_META_DATA the receiver info carries no metadata bundle, and loadXmlMetaData
        // would find no provider XML.
        val receiver = app.packageManager.getReceiverInfo(ComponentName(app, provider), PackageManager.GET_META_DATA)
        val xml = receiver.loadXmlMetaData(app.packageManager, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)
        // Skips the prolog up to the first start tag, which is the root element. Its configure
        // attribute is read in the android namespace, and the result is null if the attribute is
        // absent.
        while (xml.next() != XmlPullParser.START_TAG) { }
        return xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure")
    }

    @Test
    fun dreamWidgetStoresThePickedDreamAndListsIt() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "walk" })
        val dreamId = store.queryDreamByTitle("walk")!!.id
        assertEquals(DreamWidgetConfigActivity::class.java.name, configureOf(WidgetProviderOfDream::class.java))
        val id = placed(WidgetProviderOfDream::class.java, R.layout.appwidget_dream_list)
        val activity = Robolectric.buildActivity(
            DreamWidgetConfigActivity::class.java, configIntent(DreamWidgetConfigActivity::class.java, id)
        ).setupLoaded().get()
        // The rows bind after an asynchronous load. Position 0 has a view holder only once the
        // list has laid that row out.
        waitFor { activity.recyclerView.findViewHolderForAdapterPosition(0) != null }

        // Clicking the row selects the dream. The finish button, whose label is checked next, then
        // saves the selection.
        activity.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("完成", activity.findViewById<android.widget.TextView>(R.id.finish).text.toString())
        activity.findViewById<View>(R.id.finish).performClick()

        // Picked dreams are stored as a set of id strings, so one pick gives a one-element set.
        assertEquals(setOf(dreamId.toString()), getDreamWidget(activity, id))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The dream-list factory for the same widget id yields one row, matching the single stored
        // dream.
        val service = Robolectric.setupService(RemoteViewOfDreamListService::class.java)
        val factory = service.onGetViewFactory(configIntent(RemoteViewOfDreamListService::class.java, id))
        factory.onCreate()
        assertEquals(1, factory.count)
    }

    @Test
    fun imageWidgetStoresThePickedImageAndScale() {
        assertEquals(WidgetOfImageConfigActivity::class.java.name, configureOf(WidgetProviderOfImage::class.java))
        val id = placed(WidgetProviderOfImage::class.java, R.layout.app_widget_image)
        val activity = Robolectric.buildActivity(
            WidgetOfImageConfigActivity::class.java, configIntent(WidgetOfImageConfigActivity::class.java, id)
        ).setupLoaded().get()
        // pick starts an activity for a result, and the shadow captures it. receiveResult then
        // returns a content Uri as the chosen image.
        activity.findViewById<View>(R.id.pick).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        val image = Uri.parse("content://media/external/images/media/1")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(image))
        // Selecting rb3 is expected to store the scale type 3 that is read back below.
        activity.findViewById<View>(R.id.rb3).performClick()
        activity.findViewById<View>(R.id.submit).performClick()

        assertEquals(image, getImageOfWidget(activity, id))
        assertEquals(3, getImageOfWidgetType(activity, id))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun todoWidgetStoresThePickedListAndShowsItsTodos() {
        val store = freshStore()
        store.insertDream(Dream().apply { name = "shopping"; id = 21L; tags = "todo" })
        store.insertStep(Step().apply { dreamId = 21L; type = 101; createAt = 1L; content = "eggs" })
        val id = placed(WidgetProviderOfTodo::class.java, R.layout.widget_todo_of_dreams)
        val activity = Robolectric.buildActivity(
            TodoWidgetConfigActivity::class.java, configIntent(TodoWidgetConfigActivity::class.java, id)
        ).setupLoaded().get()
        waitFor { activity.recyclerView.findViewHolderForAdapterPosition(0) != null }

        // The click goes to the row's extra view, not to the row itself. That click stores dream
        // 21 and sets the result checked below.
        activity.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.extra).performClick()

        assertEquals(21L, getDreamOfTodoWidget(activity, id))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val service = Robolectric.setupService(RemoteViewOfTodoListService::class.java)
        val factory = service.onGetViewFactory(configIntent(RemoteViewOfTodoListService::class.java, id))
        factory.onCreate()
        assertEquals(1, factory.count)
    }

    @Test
    fun timeWidgetStoresTheTappedCountdown() {
        val store = freshStore()
        // insertStep returns the new step id. That id is what the screen is expected to store for
        // the widget when its row is tapped.
        val stepId = store.insertStep(Step().apply {
            type = 706; createAt = 1L
            content = GsonHelper.instance.toJson(StepCountDownContent(
                LocalDate.of(2030, 1, 2), null, "Exam", "", "", 0, 0L, false
            ))
        })
        val id = placed(WidgetProviderOfTime::class.java, R.layout.widget_of_date)
        // The controller stops after create(). The items are awaited while the activity is only
        // created, and start, postCreate, resume and visible run only after the items exist.
        val screen = Robolectric.buildActivity(
            WidgetOfTimeConfigActivity::class.java, configIntent(WidgetOfTimeConfigActivity::class.java, id)
        ).create()
        waitChangingOnMainOnly({ screen.get().items.size }) { screen.get().items.isNotEmpty() }
        val activity = screen.start().postCreate(null).resume().visible().get()
        waitFor { activity.recyclerView.findViewHolderForAdapterPosition(0) != null }

        activity.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The stored value is the id of the tapped countdown step.
        assertEquals(stepId, getStepTimeOfWidget(activity, id))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
