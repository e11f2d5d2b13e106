/*
 * Shows or hides each tool of the tools widget and gives it its own click PendingIntent, all
 * through one local bind helper. The ten calls only change the RemoteViews. The single
 * updateAppWidget call at the end then sends the finished views to every id in appWidgetIds at
 * once.
 */
package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import nian.so.R
import nian.so.recent.WidgetToolsSetting

/**
 * Binds the tools widget: each tool shows as its setting says and opens its own intent. The pairs
 * come in the order the tools widget passes them (calendar, habit, countdown, chat text, reviews,
 * progress, menstruation, mood, carton, search).
 */
fun ApplyWidgetViewsCoroutine(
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
    refreshPendingIntent: Intent,
    setting: WidgetToolsSetting
) {
    // GONE takes the view out of the layout, so the tools that remain close up. The PendingIntent
    // is set even when the tool is hidden. FLAG_IMMUTABLE is required when an app targets Android
    // 12 or later. FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has
    // the same request code and an equal intent. Two tools that shared both would therefore end up
    // with one PendingIntent.
    fun bind(viewId: Int, show: Boolean, requestCode: Int, intent: Intent) {
        views.setViewVisibility(viewId, if (show) View.VISIBLE else View.GONE)
        views.setOnClickPendingIntent(
            viewId,
            PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
    }
    // Intents are paired with views by their position in the argument list, not by the parameter
    // names. For example, the calendar tool gets the type pair, and toolDialects follows
    // setting.msgtext.
    bind(R.id.toolCalendar, setting.calendar, typeRequestCode, typePendingIntent)
    bind(R.id.toolHabit, setting.habit, sizeRequestCode, sizePendingIntent)
    bind(R.id.toolDate, setting.countdown, bgRequestCode, bgPendingIntent)
    bind(R.id.toolDialects, setting.msgtext, pagerNextRequestCode, pagerNextPendingIntent)
    bind(R.id.toolReviews, setting.reviews, pagerPrevRequestCode, pagerPrevPendingIntent)
    bind(R.id.toolProgress, setting.progress, todoRequestCode, todoPendingIntent)
    bind(R.id.toolMenstruation, setting.menstruation, openRequestCode, openPendingIntent)
    bind(R.id.toolMoodHome, setting.mood, addRequestCode, addPendingIntent)
    bind(R.id.toolRumi, setting.carton, collectRequestCode, collectPendingIntent)
    bind(R.id.toolSearch, setting.search, refreshRequestCode, refreshPendingIntent)
    // Nothing on the home screen changes until this call.
    appWidgetManager.updateAppWidget(appWidgetIds, views)
}
