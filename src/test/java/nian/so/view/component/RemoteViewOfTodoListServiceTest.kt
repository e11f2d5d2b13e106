package nian.so.view.component

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import nian.so.R
import nian.so.helper.setDreamOfTodoWidget
import nian.so.model.Dream
import nian.so.model.Step
import nian.so.model.freshStore
import nian.so.model.insertDream
import nian.so.model.insertStep
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoteViewOfTodoListServiceTest {

    @Test
    fun listOfTheWidgetsDreamShowsItsTodoWithTheUndoButton() {
        val app = RuntimeEnvironment.getApplication()
        val store = freshStore()
        store.insertDream(Dream().apply { name = "shopping"; id = 21L; tags = "todo" })
        store.insertStep(Step().apply { dreamId = 21L; type = 101; createAt = 1L; content = "eggs" })
        // The test expects the factory to find the dream through this widget mapping, so the id
        // here must match the widget-id extra passed to onGetViewFactory.
        setDreamOfTodoWidget(app, 5, 21L)

        val service = Robolectric.setupService(RemoteViewOfTodoListService::class.java)
        val factory = service.onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5))
        factory.onCreate()

        assertEquals(1, factory.count)
        // apply inflates the RemoteViews into a throwaway FrameLayout, after which ordinary
        // findViewById calls work on the row.
        val row = factory.getViewAt(0).apply(app, FrameLayout(app))
        assertEquals("eggs", row.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.undo).visibility)
    }
}
