package app.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import nian.so.App
import nian.so.R
import nian.so.helper.getDreamOfTodoWidget
import nian.so.helper.getDreamWidget
import nian.so.helper.getWidgetStyleTodo
import nian.so.helper.StepTodoWrap
import nian.so.helper.timeToLocalDateOrNow
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryAllDreamOfHome
import nian.so.model.queryDreamById
import nian.so.model.queryGlobalConfig
import nian.so.model.queryRandomNotify
import nian.so.model.queryStepOfAllPureTodo

/**
 * One factory serves one widget id and one mode for its whole lifetime. Modes 1 and 0 are the
 * named ones, and every other value takes the else branches.
 */
class WidgetViewsFactory(intent: Intent, private val mode: Int): RemoteViewsService.RemoteViewsFactory {
    /**
     * Falls back to INVALID_APPWIDGET_ID when the intent has no id extra, and all cache keys then
     * use that value.
     */
    private val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    /**
     * This class only ever reads or writes this map under appWidgetId. The stored list type
     * depends on mode: ArrayList<Step>, MutableList<Dream> or ArrayList<StepTodoWrap>.
     */
    private val dataCache = HashMap<Int, Any>()

    /**
     * A value of 2 selects the alternate row layouts in getViewAt, and any other value gives the
     * default ones.
     */
    private var widgetStyle: Int = 1

    init {
        // Read only here and never in onDataSetChanged, so a style change shows up only once a new
        // factory is built.
        widgetStyle = App.instance.getWidgetStyleTodo()
    }

    override fun onCreate() {
        // Fills the cache before the platform first asks for getCount, so the casts there find a
        // list.
        loadData()
    }

    override fun onDataSetChanged() {
        // Runs when the widget's data is marked changed. It refills the list in place (MODE_TODO
        // and the other mode) or replaces it (MODE_DREAM) before rows are requested again.
        loadData()
    }

    override fun onDestroy() {
        // Every branch casts the entry without a null check, so this relies on loadData having
        // stored a list for appWidgetId.
        when (mode) {
            MODE_TODO -> {
                (dataCache[appWidgetId] as ArrayList<*>).clear()
            }
            MODE_DREAM -> {
                (dataCache[appWidgetId] as MutableList<*>).clear()
            }
            else -> {
                (dataCache[appWidgetId] as ArrayList<*>).clear()
            }
        }
    }

    override fun getCount(): Int {
        // The row count is the cached list's size. Only MODE_DREAM treats a missing entry as zero
        // rows; the other modes need loadData to have run.
        return when (mode) {
            MODE_TODO -> {
                (dataCache[appWidgetId] as ArrayList<*>).size
            }
            MODE_DREAM -> {
                (dataCache[appWidgetId] as List<*>?)?.size ?: 0
            }
            else -> {
                (dataCache[appWidgetId] as ArrayList<*>).size
            }
        }
    }

    /**
     * Builds a fresh RemoteViews for each requested row, so every visibility and click target must
     * be set again here rather than carried over from an earlier row.
     */
    override fun getViewAt(position: Int): RemoteViews? {
        return when (mode) {
            MODE_TODO -> {
                val layoutId = if (widgetStyle == 2) {
                    R.layout.item_widget_todo2
                } else {
                    R.layout.item_widget_todo
                }
                val remoteViews = RemoteViews(App.instance.packageName, layoutId)

                // With no cached list the row keeps the layout's own content and gets no click
                // target.
                if (dataCache[appWidgetId] != null) {
                    val list = dataCache[appWidgetId] as ArrayList<*>?
                    if (list != null && list.size == 0) {
                        // Guards the empty list left by a first load where queryRandomNotify
                        // returned null.
                        return remoteViews
                    }
                    // loadData clears the list before adding, so it holds at most one step in this
                    // mode and the only valid position is 0.
                    val step: Step = (dataCache[appWidgetId] as ArrayList<Step>)[position]
                    // TextUtils.isEmpty is true for both null and "", and either case shows the
                    // fixed placeholder label instead of a blank title.
                    if (TextUtils.isEmpty(step.content)) {
                        remoteViews.setTextViewText(R.id.title, "[无记录]")
                    } else {
                        remoteViews.setTextViewText(R.id.title, step.content)
                    }

                    // Carries the row position, the step id and the widget id. setPackage limits
                    // the merged click to the fixed package, and the platform combines this intent
                    // with the collection's pending-intent template.
                    val fillIntent = Intent()
                    fillIntent.putExtra("itemOfTodo", position)
                    fillIntent.putExtra("itemOfTodoDetail", step.id)
                    fillIntent.setPackage("sa.nian.so")
                    fillIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    // In this mode only the title gets a click intent.
                    remoteViews.setOnClickFillInIntent(R.id.title, fillIntent)
                }
                remoteViews
            }
            MODE_DREAM -> {
                // Cast without a null check, because getCount returns 0 for a missing list and
                // then no positions are requested.
                val dream = (dataCache[appWidgetId] as List<Dream>)[position]

                val remoteViews: RemoteViews
                // Style 2 selects the alternate dream row layout.
                if (this.widgetStyle == 2) {
                    remoteViews = RemoteViews(App.instance.packageName, R.layout.item_widget_dream2)
                } else {
                    remoteViews = RemoteViews(App.instance.packageName, R.layout.item_widget_dream)
                }

                remoteViews.setTextViewText(R.id.title, dream.name)

                // The tag decides which action views are shown and which numeric action code each
                // click sends. All eight toggled views are set in every branch, so a row never
                // depends on the layout's default visibility. A null or unknown tag falls to else.
                when (dream.tags) {
                    "link" -> {
                        // link shows only link2. link2 and the title send the same code, 103, and
                        // both carry the come4 extra.
                        remoteViews.setViewVisibility(R.id.dream2, View.GONE)
                        remoteViews.setViewVisibility(R.id.money2, View.GONE)
                        remoteViews.setViewVisibility(R.id.habit2, View.GONE)
                        remoteViews.setViewVisibility(R.id.clock2, View.GONE)
                        remoteViews.setViewVisibility(R.id.clockAdd2, View.GONE)
                        remoteViews.setViewVisibility(R.id.todo2, View.GONE)
                        remoteViews.setViewVisibility(R.id.introspect2, View.GONE)
                        remoteViews.setViewVisibility(R.id.link2, View.VISIBLE)
                        val fillIntent14 = Intent()
                        fillIntent14.putExtra("itemOfDream", dream.id)
                        fillIntent14.putExtra("itemOfBelmeTra", 103)
                        fillIntent14.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent14.putExtra("come4", "launcher")
                        fillIntent14.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.link2, fillIntent14)
                        val fillIntent17 = Intent()
                        fillIntent17.putExtra("itemOfDream", dream.id)
                        fillIntent17.putExtra("itemOfBelmeTra", 103)
                        fillIntent17.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent17.putExtra("come4", "launcher")
                        fillIntent17.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.title, fillIntent17)
                    }
                    "todo" -> {
                        remoteViews.setViewVisibility(R.id.dream2, View.GONE)
                        remoteViews.setViewVisibility(R.id.money2, View.GONE)
                        remoteViews.setViewVisibility(R.id.habit2, View.GONE)
                        remoteViews.setViewVisibility(R.id.clock2, View.GONE)
                        remoteViews.setViewVisibility(R.id.clockAdd2, View.GONE)
                        remoteViews.setViewVisibility(R.id.todo2, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.introspect2, View.GONE)
                        remoteViews.setViewVisibility(R.id.link2, View.GONE)
                        val fillIntent5 = Intent()
                        fillIntent5.putExtra("itemOfDream", dream.id)
                        fillIntent5.putExtra("itemOfBelmeTra", 91)
                        fillIntent5.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent5.putExtra("come4", "launcher")
                        fillIntent5.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.title, fillIntent5)
                    }
                    "clock" -> {
                        // clock shows clock2 and clockAdd2. clock2 sends 93, clockAdd2 sends 92
                        // and the title sends 94, and only the title intent adds come4.
                        remoteViews.setViewVisibility(R.id.dream2, View.GONE)
                        remoteViews.setViewVisibility(R.id.money2, View.GONE)
                        remoteViews.setViewVisibility(R.id.habit2, View.GONE)
                        remoteViews.setViewVisibility(R.id.clock2, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.clockAdd2, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.todo2, View.GONE)
                        remoteViews.setViewVisibility(R.id.introspect2, View.GONE)
                        remoteViews.setViewVisibility(R.id.link2, View.GONE)
                        val fillIntent8 = Intent()
                        fillIntent8.putExtra("itemOfDream", dream.id)
                        fillIntent8.putExtra("itemOfBelmeTra", 93)
                        fillIntent8.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent8.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.clock2, fillIntent8)
                        val fillIntent9 = Intent()
                        fillIntent9.putExtra("itemOfDream", dream.id)
                        fillIntent9.putExtra("itemOfBelmeTra", 92)
                        fillIntent9.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent9.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.clockAdd2, fillIntent9)
                        val fillIntent10 = Intent()
                        fillIntent10.putExtra("itemOfDream", dream.id)
                        fillIntent10.putExtra("itemOfBelmeTra", 94)
                        fillIntent10.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent10.putExtra("come4", "launcher")
                        fillIntent10.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.title, fillIntent10)
                    }
                    "habit" -> {
                        // habit shows habit2, which sends 96, while the title sends 95 with the
                        // come4 extra.
                        remoteViews.setViewVisibility(R.id.dream2, View.GONE)
                        remoteViews.setViewVisibility(R.id.money2, View.GONE)
                        remoteViews.setViewVisibility(R.id.habit2, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.clock2, View.GONE)
                        remoteViews.setViewVisibility(R.id.clockAdd2, View.GONE)
                        remoteViews.setViewVisibility(R.id.todo2, View.GONE)
                        remoteViews.setViewVisibility(R.id.introspect2, View.GONE)
                        remoteViews.setViewVisibility(R.id.link2, View.GONE)
                        val fillIntent6 = Intent()
                        fillIntent6.putExtra("itemOfDream", dream.id)
                        fillIntent6.putExtra("itemOfBelmeTra", 96)
                        fillIntent6.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent6.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.habit2, fillIntent6)
                        val fillIntent7 = Intent()
                        fillIntent7.putExtra("itemOfDream", dream.id)
                        fillIntent7.putExtra("itemOfBelmeTra", 95)
                        fillIntent7.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent7.putExtra("come4", "launcher")
                        fillIntent7.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.title, fillIntent7)
                    }
                    "money" -> {
                        // money shows both dream2 and money2. dream2 sends 100, money2 sends 101
                        // and the title sends 99 with come4.
                        remoteViews.setViewVisibility(R.id.dream2, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.money2, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.habit2, View.GONE)
                        remoteViews.setViewVisibility(R.id.clock2, View.GONE)
                        remoteViews.setViewVisibility(R.id.clockAdd2, View.GONE)
                        remoteViews.setViewVisibility(R.id.todo2, View.GONE)
                        remoteViews.setViewVisibility(R.id.introspect2, View.GONE)
                        remoteViews.setViewVisibility(R.id.link2, View.GONE)
                        val fillIntent11 = Intent()
                        fillIntent11.putExtra("itemOfDream", dream.id)
                        fillIntent11.putExtra("itemOfBelmeTra", 100)
                        fillIntent11.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent11.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.dream2, fillIntent11)
                        val fillIntent12 = Intent()
                        fillIntent12.putExtra("itemOfDream", dream.id)
                        fillIntent12.putExtra("itemOfBelmeTra", 101)
                        fillIntent12.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent12.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.money2, fillIntent12)
                        val fillIntent13 = Intent()
                        fillIntent13.putExtra("itemOfDream", dream.id)
                        fillIntent13.putExtra("itemOfBelmeTra", 99)
                        fillIntent13.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent13.putExtra("come4", "launcher")
                        fillIntent13.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.title, fillIntent13)
                    }
                    "introspect" -> {
                        // introspect shows introspect2. It and the title send the same code, 102,
                        // both with come4.
                        remoteViews.setViewVisibility(R.id.dream2, View.GONE)
                        remoteViews.setViewVisibility(R.id.money2, View.GONE)
                        remoteViews.setViewVisibility(R.id.habit2, View.GONE)
                        remoteViews.setViewVisibility(R.id.clock2, View.GONE)
                        remoteViews.setViewVisibility(R.id.clockAdd2, View.GONE)
                        remoteViews.setViewVisibility(R.id.todo2, View.GONE)
                        remoteViews.setViewVisibility(R.id.introspect2, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.link2, View.GONE)
                        val fillIntent: Intent = Intent()
                        fillIntent.putExtra("itemOfDream", dream.id)
                        fillIntent.putExtra("itemOfBelmeTra", 102)
                        fillIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent.putExtra("come4", "launcher")
                        fillIntent.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.introspect2, fillIntent)
                        val fillIntent2: Intent = Intent()
                        fillIntent2.putExtra("itemOfDream", dream.id)
                        fillIntent2.putExtra("itemOfBelmeTra", 102)
                        fillIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent2.putExtra("come4", "launcher")
                        fillIntent2.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.title, fillIntent2)
                    }
                    else -> {
                        // Any other tag, null included, shows dream2 with code 98. chat2 and the
                        // title share one intent with code 97 and come4, and chat2's visibility is
                        // left as the layout defines it.
                        remoteViews.setViewVisibility(R.id.dream2, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.money2, View.GONE)
                        remoteViews.setViewVisibility(R.id.habit2, View.GONE)
                        remoteViews.setViewVisibility(R.id.clock2, View.GONE)
                        remoteViews.setViewVisibility(R.id.clockAdd2, View.GONE)
                        remoteViews.setViewVisibility(R.id.todo2, View.GONE)
                        remoteViews.setViewVisibility(R.id.introspect2, View.GONE)
                        remoteViews.setViewVisibility(R.id.link2, View.GONE)
                        val fillIntent15 = Intent()
                        fillIntent15.putExtra("itemOfDream", dream.id)
                        fillIntent15.putExtra("itemOfBelmeTra", 98)
                        fillIntent15.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent15.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.dream2, fillIntent15)
                        val fillIntent16 = Intent()
                        fillIntent16.putExtra("itemOfDream", dream.id)
                        fillIntent16.putExtra("itemOfBelmeTra", 97)
                        fillIntent16.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId)
                        fillIntent16.putExtra("come4", "launcher")
                        fillIntent16.`setPackage`("sa.nian.so")
                        remoteViews.setOnClickFillInIntent(R.id.chat2, fillIntent16)
                        remoteViews.setOnClickFillInIntent(R.id.title, fillIntent16)
                    }
                }

                return remoteViews
            }
            else -> {
                val layoutId = if (widgetStyle == 2) {
                    R.layout.item_widget_step_random2
                } else {
                    R.layout.item_widget_step_random
                }
                val remoteViews = RemoteViews(App.instance.packageName, layoutId)

                // As in MODE_TODO, a missing or empty list yields a row with no text and no click
                // target.
                if (dataCache[appWidgetId] != null) {
                    val list = dataCache[appWidgetId] as ArrayList<*>?
                    if (list != null && list.size == 0) {
                        return remoteViews
                    }
                    val step: StepTodoWrap = (dataCache[appWidgetId] as ArrayList<StepTodoWrap>)[position]
                    // Title cases, traced: empty content and empty images give the placeholder
                    // label, and empty content with images gives the image label alone. Content
                    // "buy" with images "[]" gives "buy", since "[]" counts as no images. Content
                    // "buy" with any other non-empty images gives "buy" followed by the image
                    // label.
                    if (TextUtils.isEmpty(step.step.content)) {
                        if (TextUtils.isEmpty(step.step.images)) {
                            remoteViews.setTextViewText(R.id.title, "[无记录]")
                        } else {
                            remoteViews.setTextViewText(R.id.title, "[图片]")
                        }
                    } else {
                        if (!TextUtils.isEmpty(step.step.images) && "[]" != step.step.images) {
                            remoteViews.setTextViewText(R.id.title, "${step.step.content} [图片]")
                        } else {
                            remoteViews.setTextViewText(R.id.title, step.step.content)
                        }
                    }
                    // Steps of type 101 show the link view and all others hide it. Hiding it also
                    // hides the row's only click target.
                    if (step.step.type == 101) {
                        remoteViews.setViewVisibility(R.id.link, View.VISIBLE)
                    } else {
                        remoteViews.setViewVisibility(R.id.link, View.GONE)
                    }

                    // Same extras as the MODE_TODO row, but the click is bound to the link view,
                    // so the title is not clickable in this mode.
                    val fillIntent = Intent()
                    fillIntent.putExtra("itemOfTodo", position)
                    fillIntent.putExtra("itemOfTodoDetail", step.step.id)
                    fillIntent.setPackage("sa.nian.so")
                    fillIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    remoteViews.setOnClickFillInIntent(R.id.link, fillIntent)
                }
                remoteViews
            }
        }
    }

    override fun hasStableIds(): Boolean {
        // Ids are plain positions that shift when rows change, so they are reported as not stable
        // across reloads.
        return false
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * One view type suffices because a factory's mode and widgetStyle never change, so all its
     * rows come from one layout.
     */
    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getLoadingView(): RemoteViews? {
        // Returning null lets the platform show its default loading view while rows are built.
        return null
    }

    /**
     * Refills the cached list for appWidgetId from NianStore according to mode, on onCreate and on
     * every onDataSetChanged.
     */
    private fun loadData() {
        val id = appWidgetId
        val cache = dataCache

        when (mode) {
            MODE_TODO -> {
                // 这里返回 List<Step>
                if (cache[id] == null) cache[id] = arrayListOf<Step>()

                // The list is created once and then reused, so getCount and getViewAt keep seeing
                // the same object.
                val list = cache[id] as ArrayList<Step>?

                val randomDreams = NianStore.getInstance().queryGlobalConfig().randomDreams
                // Asks the store for one random step, using the randomDreams setting from the
                // global config.
                val step = NianStore.getInstance().queryRandomNotify(randomDreams)

                // The list is replaced only when a step is found. A null result keeps the previous
                // step, or leaves the list empty on the first load.
                if (step != null) {
                    list?.clear()
                    list?.add(step)
                }
            }

            MODE_DREAM -> {
                // 这里返回 List<Dream>
                cache.clear()
                // The cache.clear() just above drops every entry, so a new empty list is always
                // stored here and the dream rows are rebuilt on each load.
                if (cache[id] == null) cache[id] = mutableListOf<Dream>()

                val list = cache[id] as MutableList<Dream>?

                // 只保留小部件设置中选中的梦想
                val dreamIds = App.instance.getDreamWidget(id)
                // Keeps each home dream whose id, as a string, is contained in the value
                // getDreamWidget returns for this widget. For example, a dream with id 12 is kept
                // when that value contains "12".
                val allDreams = NianStore.getInstance().queryAllDreamOfHome()
                val filteredDreams = allDreams.filter { dreamIds.contains(it.id.toString()) }

                // Rows appear in the order queryAllDreamOfHome returns them, because filter keeps
                // that order.
                list?.addAll(filteredDreams.toList())
            }

            else -> {
                // 这里返回 List<StepTodoWrap>
                if (cache[id] == null) cache[id] = ArrayList<StepTodoWrap>()

                // Unlike MODE_DREAM, this list survives between loads and is only refilled below.
                val list = cache[id] as ArrayList<StepTodoWrap>?

                val dreamId = App.instance.getDreamOfTodoWidget(id)
                // A dream id of 0 or less, or an id with no matching dream, leaves the list
                // unchanged, so the previous load's rows stay.
                if (dreamId > 0L) {
                    if (NianStore.getInstance().queryDreamById(dreamId) != null) {
                        val steps = NianStore.getInstance().queryStepOfAllPureTodo(dreamId)
                        val wraps = ArrayList<StepTodoWrap>()
                        // Cleared only after the steps are queried. The wraps are built in a
                        // separate list and added in one addAll.
                        list!!.clear()
                        // Each wrap gets the step, a date from timeToLocalDateOrNow on updateAt
                        // with createAt as its argument, and false.
                        steps.map { step ->
                            wraps.add(StepTodoWrap(step, step.updateAt.timeToLocalDateOrNow(step.createAt), false))
                        }
                        list.addAll(wraps)
                    }
                }
            }
        }
    }

    companion object {
        const val MODE_TODO = 1
        const val MODE_DREAM = 0
    }

}
