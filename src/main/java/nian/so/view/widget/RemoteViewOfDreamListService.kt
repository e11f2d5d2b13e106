package nian.so.view.widget

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget.WidgetViewsFactory

/**
 * Backs the dream list widget. The factory's second argument selects which list it builds.
 */
class RemoteViewOfDreamListService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return WidgetViewsFactory(intent, 0)
    }
}
