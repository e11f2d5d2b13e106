package nian.so.view.widget

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget.WidgetViewsFactory

/**
 * Uses the same factory as the dream list service, built with a different mode value.
 */
class RemoteViewOfRandomStepService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return WidgetViewsFactory(intent, 1)
    }
}
