package app.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import app.util2.AppLogHelper
import nian.so.R
import nian.so.view.WidgetProviderOfTodo
import nian.so.view.widget.WidgetProviderOfDream

/**
 * Reloads the lists of every todo widget after a step was marked done from one of them.
 */
fun RefreshTodoWidgetCoroutine(widget: WidgetProviderOfTodo, context: Context) {
    val manager = AppWidgetManager.getInstance(context)
    manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(ComponentName(context, widget.javaClass)), R.id.listView)
}

/**
 * Reloads the dream list widgets once a habit step was added from one of them; a null dream
 * (unknown id) leaves them as they are.
 */
fun DreamUiUpdateCoroutine(dream: Any?) {
    dream ?: return
    val app = AppLogHelper.getApp()
    val manager = AppWidgetManager.getInstance(app)
    manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(ComponentName(app, WidgetProviderOfDream::class.java)), R.id.appwidget_info)
}
