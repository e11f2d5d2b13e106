/*
 * Draws a home-screen widget that counts the days to or from the date of one stored countdown
 * step, chosen per widget id and kept through getStepTimeOfWidget. Every redraw ends in
 * updateView: system updates, option changes and the widget's own UPDATE_TIME broadcast all lead
 * there. updateView reads the step, fills the texts and wires two click broadcasts back to this
 * provider. onReceive handles those broadcasts: one redraws the widget, the other opens the steps
 * of the step's dream. Deleting a widget stores 0 for its id, which every later lookup treats as
 * unbound.
 */
package nian.so.view

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.RemoteViews
import android.widget.Toast

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import nian.so.base.Dog
import nian.so.helper.getCountDownItem
import nian.so.helper.getStepTimeOfWidget
import nian.so.helper.setStepTimeOfWidget
import nian.so.model.NianStore
import nian.so.model.queryDreamByStepId
import nian.so.model.queryStepById

import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

import sa.nian.so.R

class WidgetProviderOfTime : AppWidgetProvider() {

    /**
     * Indexed by dayOfWeek.value - 1, because threeten numbers Monday 1 through Sunday 7.
     */
    private val weekNames = arrayOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Each nested run skips the whole update if any argument is null; otherwise each id is
        // redrawn in turn.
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
     * Leaves the widget as it was when no step is bound (id 0 or less), when the step is gone or
     * when its content is empty.
     */
    private fun updateView(appWidgetManager: AppWidgetManager, context: Context, appId: Int) {
        val stepTimeOfWidget = getStepTimeOfWidget(context, appId)
        if (stepTimeOfWidget <= 0) {
            return
        }
        val step = NianStore.getInstance().queryStepById(stepTimeOfWidget) ?: return
        val remoteViews = RemoteViews(context.packageName, R.layout.app_widget_time)
        if (TextUtils.isEmpty(step.content)) {
            return
        }
        // a countdown step (type 706) holds its date and title as JSON; shown as "yyyy-MM-dd title"
        val content = step.content.getCountDownItem().let { "${it.startDate} ${it.title}" }
        // Relies on startDate filling exactly the first ten characters, as a yyyy-MM-dd date does;
        // after trimming, the rest is the title.
        val datePart = content.substring(0, 10)
        val dayDiffString = getDayDiffString(datePart)
        // On an unparsable date the texts stay unset, yet the click targets below are still
        // attached and the widget is still updated.
        if (dayDiffString != null) {
            remoteViews.setTextViewText(R.id.day, dayDiffString[1])
            remoteViews.setTextViewText(R.id.time, "$datePart ${dayDiffString[2]}")
            remoteViews.setTextViewText(R.id.content, content.substring(10, content.length).trim())
        }
        // Posts the click wiring and the final updateAppWidget onto the main thread; a failure
        // inside goes to ThrowableSingleConsumer.
        Observable.just(true).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val inten6 = Intent(context, WidgetProviderOfTime::class.java)
                    inten6.action = "nian.so.widget.UPDATE_TIME_REFRESH"
                    inten6.putExtra("appWidgetId", appId)
                    inten6.putExtra("stepId", stepTimeOfWidget)
                    // PendingIntents match on action and request code, not extras, so
                    // FLAG_UPDATE_CURRENT rewrites the extras of an existing match; the two here
                    // share the widget id as request code and differ only by action.
                    val pendingIntent9 = PendingIntent.getBroadcast(context, appId, inten6, PendingIntent.FLAG_UPDATE_CURRENT)
                    // Tapping the day count sends UPDATE_TIME_REFRESH, which onReceive turns into
                    // opening the dream's steps.
                    remoteViews.setOnClickPendingIntent(R.id.day, pendingIntent9)

                    val intent4 = Intent(context, WidgetProviderOfTime::class.java)
                    intent4.action = "nian.so.widget.UPDATE_TIME"
                    intent4.putExtra("appWidgetId", appId)
                    val pendingIntent3 = PendingIntent.getBroadcast(context, appId, intent4, PendingIntent.FLAG_UPDATE_CURRENT)
                    // Tapping the bottom bar or the text sends UPDATE_TIME, which redraws this
                    // widget.
                    remoteViews.setOnClickPendingIntent(R.id.bottom, pendingIntent3)
                    remoteViews.setOnClickPendingIntent(R.id.content, pendingIntent3)

                    appWidgetManager.updateAppWidget(appId, remoteViews)
                }, ThrowableSingleConsumer)
    }

    /**
     * Returns [label, day count, weekday], or null when the date can't be parsed. A target five
     * days ahead gives the countdown label, "5" and its weekday. A target three days past gives
     * the other label and "3". Today itself falls in the countdown branch with "0".
     */
    private fun getDayDiffString(contenxt: String): ArrayList<String>? {
        try {
            // Expects year, month and day separated by hyphens; fewer than three parts or
            // non-numeric parts throw and are caught below.
            val split = contenxt.split("-")
            val of = LocalDate.of(split[0].toInt(), split[1].toInt(), split[2].toInt())
            val of2 = LocalDate.now()
            val arrayList = ArrayList<String>()
            if (of2.isAfter(of)) {
                val between = ChronoUnit.DAYS.between(of, of2)
                arrayList.add("已过去")
                arrayList.add("$between")
            } else {
                val between = ChronoUnit.DAYS.between(of2, of)
                arrayList.add("倒计时")
                arrayList.add("$between")
            }
            arrayList.add(weekNames[of.dayOfWeek.value - 1])
            return arrayList
        } catch (e: Exception) {
            e.printStackTrace()
            Dog.e(e.message.toString())
        }
        return null
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        appWidgetIds?.forEach { appW ->
            context?.run {
                // Storing 0 marks the id as unbound, so a later update or broadcast for it returns
                // early.
                setStepTimeOfWidget(context, appW, 0)
            }
        }
        super.onDeleted(context, appWidgetIds)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onDeleted and the others
        // before the custom actions below are checked.
        super.onReceive(context, intent)
        val action = intent.action
        val appWidgetId = intent.getIntExtra("appWidgetId", 0)
        intent.getLongExtra("stepId", 0L)
        // Broadcasts without an appWidgetId extra end here.
        if (appWidgetId == 0) {
            return
        }
        val stepTimeOfWidget = getStepTimeOfWidget(context, appWidgetId)
        if (stepTimeOfWidget <= 0) {
            return
        }
        // Both custom actions need the dream that owns the bound step; without it, neither the
        // redraw nor the opening happens.
        val dream = NianStore.getInstance().queryDreamByStepId(stepTimeOfWidget) ?: return
        if ("nian.so.widget.UPDATE_TIME" == action) {
            if (appWidgetId > 0) {
                Toast.makeText(context, "已更新", Toast.LENGTH_SHORT).show()
                val appWidgetManager = AppWidgetManager.getInstance(context)
                updateView(appWidgetManager, context, appWidgetId)
            }
        } else if ("nian.so.widget.UPDATE_TIME_REFRESH" == action) {
            // Opens the dream's steps in a fresh, cleared task, since a broadcast receiver has no
            // activity to start from.
            val intent2 = Intent(context, DreamStepsA::class.java)
            intent2.putExtra("dreamId", dream.id)
            intent2.putExtra("come4", "")
            intent2.putExtra("bg", "widget")
            intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent2)
        }
    }
}
