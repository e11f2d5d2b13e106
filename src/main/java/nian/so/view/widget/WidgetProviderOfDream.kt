package nian.so.view.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import nian.so.App
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import android.net.Uri
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.Toast
import coroutine.CoroutineLauncher
import nian.so.R
import nian.so.clock.DreamStepsOfClockA
import nian.so.habit.DreamStepsOfHabitA
import nian.so.helper.getDreamWidget
import nian.so.helper.getWidgetStyleTodo
import nian.so.helper.setDreamWidget
import nian.so.introspect.IntrospectDreamHomeActivity
import nian.so.link.LinkDreamActivity
import nian.so.money.DreamStepsOfMoneyA
import nian.so.money.NewMoneyStepA
import nian.so.view.DreamStepsA
import nian.so.view.DreamStepsOfTodoActivity
import nian.so.view.NewStepA
import app.widget.DreamLoadingCoroutine
import app.widget.StartDreamClockByIdJob
import app.widget.StopDreamClockByIdJob

class WidgetProviderOfDream : AppWidgetProvider() {

    companion object {
        /**
         * The cover of a dream, scaled for a widget row; null when the dream or its cover is
         * missing or cannot be decoded. Runs on the list factory's worker thread.
         */
        fun queryBitmap(dreamId: Long?): Bitmap? {
            val dream = NianStore.getInstance().queryDreamById(dreamId) ?: return null
            val image = dream.image
            if (image.isNullOrBlank()) return null
            return try {
                // submit(96, 96).get() blocks the calling thread until Glide has fetched and
                // scaled the image. Any failure while loading is turned into a null return.
                Glide.with(App.instance).asBitmap().load(image).submit(96, 96).get()
            } catch (e: Exception) {
                null
            }
        }

        fun updateWidget(appWidgetManager: AppWidgetManager, context: Context, appWidgetId: Int) {
            // A style value of 2 picks the material layout; every other value uses the plain one.
            val appLayout = if (getWidgetStyleTodo(context) == 2) {
                 RemoteViews(context.packageName, R.layout.appwidget_dream_list_material)
            } else {
                RemoteViews(context.packageName, R.layout.appwidget_dream_list)
            }
            val dreams = getDreamWidget(context, appWidgetId)
            // With no saved dreams the method returns before updateAppWidget, so the host keeps
            // whatever it last displayed for this id.
            if (dreams.isEmpty()) {
                return
            }

            val intent = Intent(context, RemoteViewOfDreamListService::class.java)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // RemoteViewsService compares intents with Intent.filterEquals, which ignores extras.
            // A data URI unique per id (for example content:7 vs content:12) keeps each widget
            // from sharing another's list factory.
            intent.data = Uri.fromParts("content", appWidgetId.toString(), null)
            appLayout.setRemoteAdapter(R.id.appwidget_info, intent)

            val clickIntent = Intent(context, WidgetProviderOfDream::class.java).apply {
                action = "nian.so.widget.UPDATE_Dream_CLICK"
                putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    appWidgetId
                )
            }
            // Embedding the intent's own URI, extras included, makes it differ per widget id.
            // Without it, getBroadcast with request code 0 would hand every instance the same
            // PendingIntent, carrying the first instance's extras.
            clickIntent.data = Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME))
            // Mutable so each list item's fill-in intent can add its own extras, such as
            // itemOfDream and itemOfBelmeTra.
            val clickPendingIntentTemplate =
                PendingIntent.getBroadcast(
                    context,
                    0,
                    clickIntent,
                    PendingIntent.FLAG_MUTABLE
                )
            // Rows supply only fill-in intents. The template's action and widget id combine with
            // each row's extras when a row is tapped.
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
        // The framework types these as nullable, so a redraw is skipped rather than forcing a
        // non-null.
        context ?: return
        appWidgetManager ?: return
        updateWidget(appWidgetManager, context, appWidgetId)
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        // Saving an empty set leaves no dream list for that id. A later updateWidget call for it
        // would return early.
        appWidgetIds?.forEach { appWidgetId ->
            context ?: return@forEach
            setDreamWidget(
                context,
                appWidgetId,
                emptySet()
            )
        }
        super.onDeleted(context, appWidgetIds)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super.onReceive dispatches the standard widget broadcasts to onUpdate, onDeleted and the
        // other callbacks first. Everything below handles only this app's custom actions.
        super.onReceive(context, intent)
        val action = intent.action
        // 0 equals AppWidgetManager.INVALID_APPWIDGET_ID. Standard broadcasts carry the plural
        // EXTRA_APPWIDGET_IDS instead, so they also read 0 here and return.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        val itemOfBelmeTra = intent.getIntExtra("itemOfBelmeTra", 0)
        // -1 marks a missing dream id. The row-click branch below requires a value of 0 or more.
        val itemOfDreamId = intent.getLongExtra("itemOfDream", -1)
        if (appWidgetId == 0) {
            return
        }
        if ("nian.so.widget.ACTION_UPDATE_DREAM" == action) {
            // Only positive ids are redrawn; negative values fall through without effect.
            if (appWidgetId > 0) {
                val mgr = AppWidgetManager.getInstance(context)
                updateWidget(mgr, context, appWidgetId)
            }
        } else if ("nian.so.widget.UPDATE_Dream_CLICK" == action && itemOfDreamId >= 0) {
            // Each row's fill-in intent chooses a code from 91 to 103. Any other value, including
            // the default 0, does nothing. Activity starts use FLAG_ACTIVITY_NEW_TASK because a
            // receiver's context is not an activity. They add CLEAR_TASK, which replaces whatever
            // task the target already had.
            when(itemOfBelmeTra) {
                91 -> {
                    val intent = Intent(context, DreamStepsOfTodoActivity::class.java).apply {
                        putExtra("dreamId", itemOfDreamId)
                        putExtra("come4", "launcher")
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    context.startActivity(intent)
                    return
                }

                // Runs the clock stop in a scope from createScope, since a receiver owns no
                // lifecycle scope. onReceive returns without waiting for the job.
                92 -> {
                    CoroutineLauncher.launch(
                        CoroutineLauncher.createScope(),
                        null,
                        { StopDreamClockByIdJob(itemOfDreamId, context).run() },
                        3
                    )
                    return
                }

                // Same pattern as 92, but it starts the dream's clock instead of stopping it.
                93 -> {
                    CoroutineLauncher.launch(
                        CoroutineLauncher.createScope(),
                        null,
                        { StartDreamClockByIdJob(itemOfDreamId, context).run() },
                        3
                    )
                    return
                }

                94 -> {
                    val intent = Intent(context, DreamStepsOfClockA::class.java).apply {
                        putExtra("dreamId", itemOfDreamId)
                        putExtra("come4", "launcher")
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    context.startActivity(intent)
                    return
                }

                95 -> {
                    val intent = Intent(context, DreamStepsOfHabitA::class.java).apply {
                        putExtra("dreamId", itemOfDreamId)
                        putExtra("come4", "launcher")
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    context.startActivity(intent)
                    return
                }

                // Constructs DreamLoadingCoroutine for the dream inside a fresh scope and returns
                // without waiting.
                96 -> {
                    CoroutineLauncher.launch(
                        CoroutineLauncher.createScope(),
                        null,
                        { DreamLoadingCoroutine(itemOfDreamId) },
                        3
                    )
                    return
                }

                97 -> {
                    val intent = Intent(context, DreamStepsA::class.java).apply {
                        putExtra("dreamId", itemOfDreamId)
                        putExtra("come4", "launcher")
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    context.startActivity(intent)
                    return
                }

                98 -> {
                    val intent = Intent(context, NewStepA::class.java).apply {
                        putExtra("dreamId", itemOfDreamId)
                        // Unlike the other launches, come4 is empty here rather than "launcher".
                        putExtra("come4", "")
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    context.startActivity(intent)
                    return
                }

                99 -> {
                    val intent = Intent(context, DreamStepsOfMoneyA::class.java).apply {
                        putExtra("dreamId", itemOfDreamId)
                        putExtra("come4", "launcher")
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    context.startActivity(intent)
                    return
                }

                100 -> {
                    val intent = Intent(context, NewMoneyStepA::class.java).apply {
                        putExtra("dreamId", itemOfDreamId)
                        // Codes 100 and 101 open the same screen and differ only in the type
                        // extra, 1 here and 0 below.
                        putExtra("type", 1)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    context.startActivity(intent)
                    return
                }

                101 -> {
                    val intent = Intent(context, NewMoneyStepA::class.java).apply {
                        putExtra("dreamId", itemOfDreamId)
                        putExtra("type", 0)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    context.startActivity(intent)
                    return
                }

                102 -> {
                    context.startActivity(
                        Intent(context, IntrospectDreamHomeActivity::class.java).apply {
                            putExtra("dreamId", itemOfDreamId)
                            putExtra("come4", "launcher")
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                    )
                    return
                }

                103 -> {
                    context.startActivity(
                        Intent(context, LinkDreamActivity::class.java).apply {
                            putExtra("dreamId", itemOfDreamId)
                            putExtra("come4", "launcher")
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                    )
                    return
                }
            }
        } else if ("nian.so.widget.UPDATE_TODO_REFRESH" == action) {
            val mgr = AppWidgetManager.getInstance(context)
            val cn = ComponentName(context, WidgetProviderOfDream::class.java)
            Toast.makeText(context, "已更新", Toast.LENGTH_SHORT).show()
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.appwidget_info)
        } else if ("nian.so.widget.UPDATE_TODO_CLICK_DREAM" == action) {
            context.startActivity(
                Intent(context, DreamStepsOfTodoActivity::class.java).apply {
                    putExtra("dreamId", itemOfDreamId)
                    putExtra("come4", "launcher")
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
            )
            return
        }
    }

    /**
     * Redraws each id in turn. A null array, manager or context ends the call before any work is
     * done.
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
