package nian.so.view.component

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import nian.so.helper.StepTodoWrap
import nian.so.helper.getDreamOfWidget
import nian.so.helper.toLocalDate
import nian.so.helper.userDayStart
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryStepOfAllPureTodo
import sa.nian.so.R

class RemoteViewOfTodoListService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return RemoteViewOfTodoListFactory(this, intent)
    }

    private inner class RemoteViewOfTodoListFactory(private val mContext: Context, intent: Intent) : RemoteViewsFactory {
        /**
         * Keyed by widget id, though each factory only ever reads and writes its own appWidgetId
         * entry.
         */
        private val map: MutableMap<Int, ArrayList<StepTodoWrap>> = HashMap()
        private val appWidgetId: Int = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID)

        fun getDayStartDiff(): Long {
            // A "6:00am" day start gives 6 × 60 × 60 × 1000 = 21,600,000 ms; any other setting
            // gives 0.
            return if ("6:00am" == mContext.userDayStart) 1000 * 60 * 60 * 6.toLong() else 0
        }


        private fun initData() {
            // The list is created first so the !! in getCount, getViewAt and onDestroy finds it
            // even when no dream is bound.
            if (null == map[appWidgetId]) {
                map[appWidgetId] = ArrayList()
            }
            val arrayList = map[appWidgetId]
            val dreamOfWidget = this@RemoteViewOfTodoListService.baseContext.getDreamOfWidget(appWidgetId)
            // With no bound dream (id 0 or less) or a missing dream, the previous contents are
            // kept as they are.
            if (dreamOfWidget > 0) {
                val diff = getDayStartDiff()
                val dream = NianStore.getInstance().queryDreamById(dreamOfWidget)
                if (dream != null) {
                    val steps = NianStore.getInstance().queryStepOfAllPureTodo(dreamOfWidget)
                    val wrappedSteps: MutableList<StepTodoWrap> = ArrayList()
                    // Old rows are cleared only after the dream is found, so each refresh replaces
                    // the list rather than appending to it.
                    arrayList!!.clear()
                    // Each step is wrapped with a date from its updateAt, shifted by the day-start
                    // offset with createAt also passed in, and a false flag.
                    wrappedSteps.addAll(steps.map { StepTodoWrap(it, it.updateAt.toLocalDate(diff, it.createAt), false) })
                    arrayList.addAll(wrappedSteps)
                }
            }
        }

        override fun onCreate() {
            initData()
        }

        override fun getLoadingView(): RemoteViews? {
            return null
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun getViewAt(position: Int): RemoteViews {
            val stepTodoWrap = map[appWidgetId]!![position]
            val rv = RemoteViews(mContext.packageName, R.layout.list_item_select_todo_step)
            // Empty content falls back to fixed text, and a step with images gets a suffix.
            if (TextUtils.isEmpty(stepTodoWrap.step.content)) {
                if (TextUtils.isEmpty(stepTodoWrap.step.images)) {
                    rv.setTextViewText(R.id.title, "one more thing")
                } else {
                    rv.setTextViewText(R.id.title, "one more thing [图片]")
                }
            } else {
                if (TextUtils.isEmpty(stepTodoWrap.step.images)) {
                    rv.setTextViewText(R.id.title, stepTodoWrap.step.content)
                } else {
                    rv.setTextViewText(R.id.title, stepTodoWrap.step.content.toString() + " [图片]")
                }
            }
            // step type 101 shows the undo button instead of done
            if (stepTodoWrap.step.type == 101) {
                rv.setViewVisibility(R.id.undo, View.VISIBLE)
                rv.setViewVisibility(R.id.done, View.GONE)
            } else {
                rv.setViewVisibility(R.id.done, View.VISIBLE)
                rv.setViewVisibility(R.id.undo, View.GONE)
            }
            // The tapped row's position and widget id travel in this fill-in intent for whoever
            // handles the click.
            val intent = Intent()
            intent.putExtra("itemOfTodo", position)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            rv.setOnClickFillInIntent(R.id.parentLayout, intent)
            return rv
        }

        override fun getItemId(position: Int): Long {
            // Positions serve as ids, which is consistent with hasStableIds returning false.
            return position.toLong()
        }

        override fun onDestroy() {
            // The list is emptied but its key is kept, so a later getCount returns 0.
            map[appWidgetId]!!.clear()
        }

        override fun getCount(): Int {
            return map[appWidgetId]!!.size
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun onDataSetChanged() {
            initData()
        }

    }
}
