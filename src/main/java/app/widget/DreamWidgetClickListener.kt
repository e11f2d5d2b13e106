/*
 * Handles the two buttons of the dream widget setup screen, chosen by mode. Mode 0 confirms: it
 * checks the widget id and the selection, saves the selected ids, returns RESULT_OK, pushes a
 * layout picked by widgetStyleTodo, broadcasts an update to WidgetProviderOfDream and finishes.
 * Any other mode toggles the select flag of every item in the activity's items list and refreshes
 * the RecyclerView. The selection that mode 0 saves is the one this toggle writes.
 */
package app.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import app.util2.AppLogHelper
import nian.so.R
import nian.so.helper.setDreamWidget
import nian.so.helper.widgetStyleTodo
import nian.so.view.widget.DreamWidgetConfigActivity
import nian.so.view.widget.WidgetProviderOfDream

class DreamWidgetClickListener(
    private val activity: DreamWidgetConfigActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val appWidgetId = activity.appWidgetId
                // A null id stops here with a toast, leaving the activity open with no result set.
                if (appWidgetId == null) {
                    AppLogHelper.showToast(0, "数据异常，可稍后重试")
                    return
                }
                // Collecting into a set drops duplicate ids, so selected items with ids 3, 5, 3
                // give {3, 5}.
                val selected = activity.items
                    .filter { it.select }
                    .map { it.id }
                    .toSet()
                if (selected.isEmpty()) {
                    AppLogHelper.showToast(0, "未选择任何记本")
                    return
                }
                activity.setDreamWidget(appWidgetId, selected)
                // The widget host expects the widget id back in the result extra alongside
                // RESULT_OK.
                val resultValue = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                activity.setResult(Activity.RESULT_OK, resultValue)
                val appWidgetManager = AppWidgetManager.getInstance(activity)
                // Only style value 2 picks the second layout, and every other value falls back to
                // the default list layout.
                val views = if (activity.widgetStyleTodo == 2) {
                    RemoteViews(activity.packageName, R.layout.widget_todo2_list)
                } else {
                    RemoteViews(activity.packageName, R.layout.widget_todo_list)
                }
                appWidgetManager.updateAppWidget(appWidgetId, views)
                val updateIntent = Intent(activity, WidgetProviderOfDream::class.java).apply {
                    action = "nian.so.widget.ACTION_UPDATE_DREAM"
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                activity.sendBroadcast(updateIntent)
                activity.finish()
            }

            else -> {
                val list = activity.items
                // An empty list returns before any toggle or adapter refresh.
                if (list.size == 0) return
                // Toggle all: clear the selection if anything is selected, otherwise select everything
                if (list.any { it.select }) {
                    // Items are replaced with copies rather than changed in place, so [selected,
                    // unselected] becomes [unselected, unselected] and [unselected, unselected]
                    // becomes both selected.
                    list.indices.forEach { list[it] = list[it].copy(select = false) }
                } else {
                    list.indices.forEach { list[it] = list[it].copy(select = true) }
                }
                // A full refresh is needed because every row may have changed.
                activity.recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }
}
