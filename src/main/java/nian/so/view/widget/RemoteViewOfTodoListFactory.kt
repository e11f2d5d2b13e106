package nian.so.view.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import nian.so.App
import nian.so.helper.StepTodoWrap
import nian.so.helper.getDreamOfTodoWidget
import nian.so.helper.getWidgetStyleTodo
import nian.so.helper.timeToLocalDateOrNow
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryStepOfAllPureTodo

import sa.nian.so.R

internal class RemoteViewOfTodoListFactory(intent: Intent) : RemoteViewsService.RemoteViewsFactory {

    private val appWidgetId: Int = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)

    /**
     * Only the entry for appWidgetId is ever created or read.
     */
    private val map = HashMap<Int, ArrayList<StepTodoWrap>>()

    private fun initData() {
        if (map[appWidgetId] == null) {
            map[appWidgetId] = ArrayList()
        }

        val steps: ArrayList<StepTodoWrap>? = map[appWidgetId]
        val dreamId = App.get().getDreamOfTodoWidget(appWidgetId)
        // A stored id of 0 or below, or a dream that no longer exists, leaves the current list
        // untouched.
        if (dreamId > 0) {
            val dream = NianStore.getInstance().queryDreamById(dreamId)
            if (dream != null) {
                val stepList = NianStore.getInstance().queryStepOfAllPureTodo(dreamId)
                val aoStepWrap = ArrayList<StepTodoWrap>()
                // The list is cleared only after the dream is found, so a failed lookup does not
                // empty the widget.
                steps!!.clear()
                stepList.map { step ->
                    val keyTime = step.updateAt.timeToLocalDateOrNow(step.createAt)
                    // The third constructor argument is always false here; keyTime comes from
                    // updateAt, with createAt passed to timeToLocalDateOrNow.
                    aoStepWrap.add(StepTodoWrap(step, keyTime, false))
                }
                steps.addAll(aoStepWrap)
            }
        }
    }

    override fun onCreate() {
        initData()
    }

    override fun getCount(): Int {
        // Relies on onCreate having run initData, which always creates this entry.
        return map[appWidgetId]!!.size
    }

    override fun onDataSetChanged() {
        initData()
    }

    private var selected = App.get().getWidgetStyleTodo()

    override fun getViewAt(position: Int): RemoteViews {
        val remoteViews = if (selected == 2) {
            RemoteViews(App.get().packageName, R.layout.list_item_select_todo_step_white)
        } else {
            RemoteViews(App.get().packageName, R.layout.list_item_select_todo_step)
        }

        if (map[appWidgetId] != null) {

            val size: Int? = map[appWidgetId]?.size
            // An empty list yields the bare layout with no text or click.
            if (size == 0) return remoteViews

            val steps = map[appWidgetId]!!
            val stepWrap = steps[position]
            // Empty content shows "one more thing", and a non-empty images field appends " [图片]";
            // for example, content "buy milk" with images set shows "buy milk [图片]".
            if (TextUtils.isEmpty(stepWrap.step.content)) {
                if (TextUtils.isEmpty(stepWrap.step.images)) {
                    remoteViews.setTextViewText(R.id.title, "one more thing")
                } else {
                    remoteViews.setTextViewText(R.id.title, "one more thing [图片]")
                }
            } else {
                if (TextUtils.isEmpty(stepWrap.step.images)) {
                    remoteViews.setTextViewText(R.id.title, stepWrap.step.content)
                } else {
                    remoteViews.setTextViewText(R.id.title, "${stepWrap.step.content} [图片]")
                }
            }

            // Only steps whose type is 101 show the undo view.
            if (stepWrap.step.type == 101) {
                remoteViews.setViewVisibility(R.id.undo, View.VISIBLE)
            } else {
                remoteViews.setViewVisibility(R.id.undo, View.GONE)
            }

            val itemIntent = Intent().apply {
                // The position only matches the list as it stood when this row was built; the step
                // id identifies the step itself.
                putExtra("itemOfTodo", position)
                putExtra("itemOfTodoDetail", stepWrap.step.id)
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            }
            remoteViews.setOnClickFillInIntent(R.id.parentLayout, itemIntent)

        }
        return remoteViews
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun onDestroy() {
        map[appWidgetId]!!.clear()
    }
}
