/*
 * Drives the random-step widget: a list served by RemoteViewOfRandomStepService plus a refresh
 * button. updateWidget builds RemoteViews in one of two styles. It wires the button to a refresh
 * broadcast and the rows to a click template, both sent back to this provider. onUpdate and option
 * changes redraw each id. onReceive answers a refresh by reloading every instance's list, and a
 * row click by opening the chosen step full screen.
 */
package nian.so.view.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.Toast
import nian.so.R
import nian.so.helper.getWidgetStyleTodo
import nian.so.view.BigStepContentA

class WidgetProviderOfRandomStep : AppWidgetProvider() {

    companion object {

        fun updateWidget(appWidgetManager: AppWidgetManager, context: Context, appWidgetId: Int) {
            // A style value of 2 picks the material layout; anything else uses the plain one.
            val appLayout = if (getWidgetStyleTodo(context) == 2) {
                RemoteViews(context.packageName, R.layout.appwidget_random_step_material)
            } else {
                RemoteViews(context.packageName, R.layout.appwidget_random_step)
            }
            // This intent has no per-widget data and uses request code 0, so every instance shares
            // one PendingIntent. That PendingIntent keeps the extras of whichever instance created
            // it first. The refresh branch uses the id only for its nonzero check and reloads all
            // instances.
            val intentRefresh = Intent(context, WidgetProviderOfRandomStep::class.java)
            intentRefresh.action = "nian.so.widget.REFRESH_RANDOM_STEP"
            intentRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            val pendingIntentRefresh = PendingIntent.getBroadcast(
                context,
                0,
                intentRefresh,
                PendingIntent.FLAG_MUTABLE
            )
            appLayout.setOnClickPendingIntent(R.id.appwidget_btn, pendingIntentRefresh)

            val intent = Intent(context, RemoteViewOfRandomStepService::class.java)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // A unique data URI per id makes Intent.filterEquals tell instances apart. Each widget
            // then binds its own list factory, since extras alone do not count.
            intent.data = Uri.fromParts("content", appWidgetId.toString(), null)
            appLayout.setRemoteAdapter(R.id.appwidget_info, intent)

            val clickIntent = Intent(context, WidgetProviderOfRandomStep::class.java).apply {
                action = "nian.so.widget.RANDOM_STEP_CLICK"
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            }
            // Folding the intent, widget id included, into its data makes the template
            // PendingIntent distinct per widget. Each instance's row clicks then carry that
            // instance's own id.
            clickIntent.data = Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME))
            val clickPendingIntentTemplate =
                PendingIntent.getBroadcast(
                    context,
                    0,
                    clickIntent,
                    PendingIntent.FLAG_MUTABLE
                )
            // Rows add only their own extras, such as itemOfTodoDetail. The action and widget id
            // come from this template.
            appLayout.setPendingIntentTemplate(R.id.appwidget_info, clickPendingIntentTemplate)
            appWidgetManager.updateAppWidget(appWidgetId, appLayout)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        context ?: return
        appWidgetManager ?: return
        updateWidget(appWidgetManager, context, appWidgetId)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super.onReceive routes the standard widget broadcasts to onUpdate and the other
        // callbacks. The code below handles only the two custom actions.
        super.onReceive(context, intent)
        val action = intent.action
        // 0 equals INVALID_APPWIDGET_ID. Standard broadcasts, which use the plural ids extra, also
        // read 0 here and stop.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        if (appWidgetId == 0) {
            return
        }
        if ("nian.so.widget.REFRESH_RANDOM_STEP" == action) {
            val mgr = AppWidgetManager.getInstance(context)
            val cn = ComponentName(context, WidgetProviderOfRandomStep::class.java)
            Toast.makeText(context, "已更新", Toast.LENGTH_SHORT).show()
            // Marks the list data of every instance of this provider as changed, so each factory
            // reloads its rows.
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.appwidget_info)
        } else if ("nian.so.widget.RANDOM_STEP_CLICK" == action) {
            // 响应集合区域的点击事件
            val itemOfTodo = intent.getIntExtra("itemOfTodo", -1)
            // Read as a long with -1 as the default. It is passed to the step screen as stepId.
            val itemOfTodoDetail = intent.getLongExtra("itemOfTodoDetail", -1)
            context.startActivity(
                Intent(context, BigStepContentA::class.java).apply {
                    putExtra("stepId", itemOfTodoDetail)
                    putExtra("come4", "launcher")
                    // NEW_TASK is required to start an activity from a receiver's context.
                    // CLEAR_TASK replaces any task the step screen already had.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
            )
        }
    }

    /**
     * Redraws each id. A null array, manager or context ends the call before any work.
     */
    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        appWidgetIds ?: return
        appWidgetManager ?: return
        context ?: return
        appWidgetIds.forEach { appWidgetId ->
            updateWidget(appWidgetManager, context, appWidgetId)
        }
    }

}
