package nian.so.view

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.RemoteViews
import android.widget.Toast

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import nian.so.helper.getDreamOfWidget
import nian.so.helper.setDreamOfWidget
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.view.component.RemoteViewOfTodoListService

import sa.nian.so.R

class WidgetProviderOfTodo : AppWidgetProvider() {

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Skips everything if any argument is null; otherwise each id is redrawn.
        appWidgetIds?.run {
            appWidgetManager?.run {
                context?.run {
                    appWidgetIds.forEach { appW ->
                        updateView(appWidgetManager, context, appW)
                    }
                }
            }
        }
    }

    /**
     * Option changes take the same redraw path as onUpdate.
     */
    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        if (context != null && appWidgetManager != null) {
            updateView(appWidgetManager, context, appWidgetId)
        }
    }

    /**
     * Nothing is drawn when no dream is bound, when the dream is gone or when its name is empty;
     * the widget keeps its last views.
     */
    private fun updateView(appWidgetManager: AppWidgetManager, context: Context, appId: Int) {
        val dreamOfWidget = getDreamOfWidget(context, appId)
        if (dreamOfWidget <= 0) {
            return
        }
        val dream = NianStore.getInstance().queryDreamById(dreamOfWidget) ?: return
        val remoteViews = RemoteViews(context.packageName, R.layout.app_widget_todo)
        if (TextUtils.isEmpty(dream.name)) {
            return
        }
        remoteViews.setTextViewText(R.id.widgetId, dream.name)

        // Runs the wiring and updateAppWidget on the main thread; errors go to
        // ThrowableSingleConsumer.
        Observable.just(true).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val intent4 = Intent(context, WidgetProviderOfTodo::class.java)
                    intent4.action = "nian.so.widget.UPDATE_TODO_REFRESH"
                    intent4.putExtra("appWidgetId", appId)
                    val pendingIntent3 = PendingIntent.getBroadcast(context, 0, intent4, PendingIntent.FLAG_UPDATE_CURRENT)
                    remoteViews.setOnClickPendingIntent(R.id.topRefresh, pendingIntent3)

                    val intent3 = Intent(context, RemoteViewOfTodoListService::class.java)
                    intent3.putExtra("appWidgetId", appId)
                    // A per-widget data Uri makes the service intents of different widgets
                    // unequal, so each widget gets its own list adapter rather than a shared one.
                    intent3.data = Uri.fromParts("content", appId.toString(), null)
                    remoteViews.setRemoteAdapter(R.id.listView, intent3)

                    val intent5 = Intent(context, WidgetProviderOfTodo::class.java)
                    intent5.action = "nian.so.widget.UPDATE_TODO_CLICK"
                    intent5.putExtra("appWidgetId", appId)
                    // Encoding the whole intent, appWidgetId included, into its data keeps the
                    // templates of different widgets distinct, even though all use request code 0.
                    intent5.data = Uri.parse(intent5.toUri(Intent.URI_INTENT_SCHEME))
                    val pendingIntent4 = PendingIntent.getBroadcast(context, 0, intent5, PendingIntent.FLAG_UPDATE_CURRENT)
                    // Each list row's fill-in intent is merged into this template; onReceive reads
                    // the row's itemOfTodo from the merged extras.
                    remoteViews.setPendingIntentTemplate(R.id.listView, pendingIntent4)

                    val intent6 = Intent(context, WidgetProviderOfTodo::class.java)
                    intent6.action = "nian.so.widget.UPDATE_TODO_CLICK_DREAM"
                    intent6.putExtra("appWidgetId", appId)
                    // The widget id is the request code, so two widgets of one dream keep their own
                    // appWidgetId extra.
                    val pendingIntent6 = PendingIntent.getBroadcast(context, appId, intent6, PendingIntent.FLAG_UPDATE_CURRENT)
                    remoteViews.setOnClickPendingIntent(R.id.widgetId, pendingIntent6)
                    remoteViews.setOnClickPendingIntent(R.id.widgetIdImage, pendingIntent6)

                    appWidgetManager.updateAppWidget(appId, remoteViews)
                }, ThrowableSingleConsumer)

    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        appWidgetIds?.forEach { appW ->
            context?.run {
                // Storing 0 marks the id as unbound, so later updates and broadcasts for it stop
                // at the guards.
                setDreamOfWidget(context, appW, 0)
            }
        }
        super.onDeleted(context, appWidgetIds)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super first dispatches the standard widget broadcasts to onUpdate, onDeleted and the
        // others.
        super.onReceive(context, intent)
        val action = intent.action
        val appWidgetId = intent.getIntExtra("appWidgetId", 0)
        // Broadcasts without an appWidgetId extra end here.
        if (appWidgetId == 0) {
            return
        }
        val dreamOfWidget = getDreamOfWidget(context, appWidgetId)
        if (dreamOfWidget <= 0) {
            return
        }
        if ("nian.so.widget.UPDATE_ALL_TODO" == action) {
            if (appWidgetId > 0) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                updateView(appWidgetManager, context, appWidgetId)
            }
        } else if ("nian.so.widget.UPDATE_TODO_CLICK" == action) {
            // -1 means no row index came with the tap, so nothing opens.
            val itemOfTodo = intent.getIntExtra("itemOfTodo", -1)
            if (itemOfTodo < 0) {
                return
            }
            val intent2 = Intent(context, DreamStepsOfTodoActivity::class.java)
            intent2.putExtra("dreamId", dreamOfWidget)
            intent2.putExtra("come4", "")
            intent2.putExtra("bg", "widget")
            // Passes the tapped row's index on to the activity.
            intent2.putExtra("position", itemOfTodo)
            // Starts in a fresh, cleared task, since a broadcast receiver has no activity to start
            // from.
            intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent2)
        } else if ("nian.so.widget.UPDATE_TODO_REFRESH" == action) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, WidgetProviderOfTodo::class.java)
            Toast.makeText(context, "已更新", Toast.LENGTH_SHORT).show()
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(componentName), R.id.listView)
        } else if ("nian.so.widget.UPDATE_TODO_CLICK_DREAM" == action) {
            // A tap on the dream name or its icon opens the same activity without a position.
            val intent2 = Intent(context, DreamStepsOfTodoActivity::class.java)
            intent2.putExtra("dreamId", dreamOfWidget)
            intent2.putExtra("come4", "")
            intent2.putExtra("bg", "widget")
            intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent2)
        }
    }
}
