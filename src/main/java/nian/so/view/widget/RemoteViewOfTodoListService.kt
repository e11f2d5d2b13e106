package nian.so.view.widget

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget.WidgetViewsFactory

/**
 * Uses the same shared factory again, with its own mode value.
 */
class RemoteViewOfTodoListService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return WidgetViewsFactory(intent, 2)
    }
}
