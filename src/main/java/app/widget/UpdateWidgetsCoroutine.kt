/*
 * Reads the widget tool setting off the main thread, then hands it, along with the caller's
 * RemoteViews, widget ids and click intents, to ApplyWidgetViewsCoroutine on the main thread. The
 * steps run strictly in that order, so views are applied only after the setting has been read, and
 * if the query throws, nothing is applied.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UpdateWidgetsCoroutine(
    appWidgetIds: IntArray,
    views: RemoteViews,
    appWidgetManager: AppWidgetManager,
    context: Context,
    typeRequestCode: Int,
    typePendingIntent: Intent,
    sizeRequestCode: Int,
    sizePendingIntent: Intent,
    bgRequestCode: Int,
    bgPendingIntent: Intent,
    pagerNextRequestCode: Int,
    pagerNextPendingIntent: Intent,
    pagerPrevRequestCode: Int,
    pagerPrevPendingIntent: Intent,
    todoRequestCode: Int,
    todoPendingIntent: Intent,
    openRequestCode: Int,
    openPendingIntent: Intent,
    addRequestCode: Int,
    addPendingIntent: Intent,
    collectRequestCode: Int,
    collectPendingIntent: Intent,
    refreshRequestCode: Int,
    refreshPendingIntent: Intent
) {
    // The store read runs on IO, and its result is the only value this function produces itself.
    val setting = withContext(Dispatchers.IO) {
        QueryWidgetSettingCoroutine()
    }

    withContext(Dispatchers.Main) {
        ApplyWidgetViewsCoroutine(
            appWidgetIds = appWidgetIds,
            views = views,
            appWidgetManager = appWidgetManager,
            context = context,
            typeRequestCode = typeRequestCode,
            typePendingIntent = typePendingIntent,
            sizeRequestCode = sizeRequestCode,
            sizePendingIntent = sizePendingIntent,
            bgRequestCode = bgRequestCode,
            bgPendingIntent = bgPendingIntent,
            pagerNextRequestCode = pagerNextRequestCode,
            pagerNextPendingIntent = pagerNextPendingIntent,
            pagerPrevRequestCode = pagerPrevRequestCode,
            pagerPrevPendingIntent = pagerPrevPendingIntent,
            todoRequestCode = todoRequestCode,
            todoPendingIntent = todoPendingIntent,
            openRequestCode = openRequestCode,
            openPendingIntent = openPendingIntent,
            addRequestCode = addRequestCode,
            addPendingIntent = addPendingIntent,
            collectRequestCode = collectRequestCode,
            collectPendingIntent = collectPendingIntent,
            refreshRequestCode = refreshRequestCode,
            refreshPendingIntent = refreshPendingIntent,
            setting = setting
        )
    }
}
