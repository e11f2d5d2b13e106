/*
 * Supplies the rows of a home-screen collection widget that lists the dreams picked for one widget
 * instance. On create and on every data-set change, the factory rebuilds its list. It takes the
 * home dreams and keeps only those whose ids are in the widget's stored id set. getCount and
 * getViewAt then read that same list. Each row uses the layout chosen by the style read at
 * construction, shows the dream's name and cover bitmap, and, from the dream's tags value, shows
 * one group of buttons and attaches fill-in intents. Each intent carries the dream id, an action
 * code under "itemOfBelmeTra" and the widget id; fill-in intents act only when merged with a
 * pending-intent template on the collection view.
 */
package nian.so.view.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import nian.so.App
import nian.so.helper.getDreamWidget
import nian.so.helper.getWidgetStyleTodo
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllDreamOfHome

import sa.nian.so.R

/**
 * The widget id comes from the intent the factory is built with; if that extra is absent the id is
 * 0, and the dream ids stored for 0 are used.
 */
internal class RemoteViewOfDreamListFactory(intent: Intent) : RemoteViewsService.RemoteViewsFactory {

    private val appWidgetId: Int = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)

    /**
     * Keyed by widget id, but it only ever holds the entry for appWidgetId, because initData
     * clears the whole map before refilling it.
     */
    private val map = HashMap<Int, MutableList<Dream>>()

    /**
     * Read once here and never reassigned, so a style change is only picked up by a newly built
     * factory.
     */
    private var selected = App.get().getWidgetStyleTodo()

    private fun initData() {
        // Because the map is cleared first, the null check below always passes and each reload
        // starts from a fresh empty list, so dreams removed from the widget's set drop out.
        map.clear()

        if (map[appWidgetId] == null) {
            map[appWidgetId] = ArrayList()
        }

        val steps: MutableList<Dream>? = map[appWidgetId]
        // Ids are compared as strings: a dream with id 42 is kept only if the stored set holds
        // "42".
        val dreamIds = App.get().getDreamWidget(appWidgetId)

        // Row order follows queryAllDreamOfHome, not the order of the stored ids.
        val alDreams = NianStore.getInstance().queryAllDreamOfHome().filter { dream -> dreamIds.contains(dream.id.toString()) }.toList()
        steps?.addAll(alDreams)
    }

    override fun onCreate() {
        initData()
    }

    override fun getCount(): Int {
        // Returns 0 when the list has not been built yet.
        return map[appWidgetId]?.size ?: 0
    }

    override fun onDataSetChanged() {
        initData()
    }

    override fun getViewAt(position: Int): RemoteViews {

        // Assumes position is below getCount and that onCreate or onDataSetChanged has already
        // filled the list.
        val steps = map[appWidgetId]!!
        val dream = steps[position]
        // Style value 2 selects the white row layout; any other value uses the default one.
        val remoteViews = if (selected == 2) {
            RemoteViews(App.get().packageName, R.layout.list_item_dream_widget_widget_white)
        } else {
            RemoteViews(App.get().packageName, R.layout.list_item_dream_widget_widget)
        }

        remoteViews.setTextViewText(R.id.title, dream.name)

        // With no bitmap, the image is made INVISIBLE rather than GONE, so it still takes its
        // space in the row.
        val bitmap = WidgetProviderOfDream.queryBitmap(dream.id)
        if (bitmap == null) {
            remoteViews.setViewVisibility(R.id.image, View.INVISIBLE)
        } else {
            remoteViews.setViewVisibility(R.id.image, View.VISIBLE)
            remoteViews.setImageViewBitmap(R.id.image, bitmap)
        }

        // The visible buttons and the click actions depend on the dream's type
        when (dream.tags) {
            "todo" -> {
                // Every branch sets all eight buttons explicitly, so a row's visible controls
                // depend only on its tags value and not on the layout's defaults.
                remoteViews.setViewVisibility(R.id.add, View.GONE)
                remoteViews.setViewVisibility(R.id.remove, View.GONE)
                remoteViews.setViewVisibility(R.id.habit, View.GONE)
                remoteViews.setViewVisibility(R.id.play, View.GONE)
                remoteViews.setViewVisibility(R.id.pause, View.GONE)
                remoteViews.setViewVisibility(R.id.todo, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.introspect, View.GONE)
                remoteViews.setViewVisibility(R.id.link, View.GONE)

                val itemIntent = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 91)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.image, itemIntent)
                remoteViews.setOnClickFillInIntent(R.id.title, itemIntent)
            }
            "habit" -> {
                remoteViews.setViewVisibility(R.id.add, View.GONE)
                remoteViews.setViewVisibility(R.id.remove, View.GONE)
                remoteViews.setViewVisibility(R.id.habit, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.play, View.GONE)
                remoteViews.setViewVisibility(R.id.pause, View.GONE)
                remoteViews.setViewVisibility(R.id.todo, View.GONE)
                remoteViews.setViewVisibility(R.id.introspect, View.GONE)
                remoteViews.setViewVisibility(R.id.link, View.GONE)

                // The habit button sends code 96, while the image and title share a separate
                // intent with code 95.
                val itemIntent = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 96)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.habit, itemIntent)

                val itemIntent2 = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 95)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.image, itemIntent2)
                remoteViews.setOnClickFillInIntent(R.id.title, itemIntent2)
            }
            "clock" -> {
                remoteViews.setViewVisibility(R.id.add, View.GONE)
                remoteViews.setViewVisibility(R.id.remove, View.GONE)
                remoteViews.setViewVisibility(R.id.habit, View.GONE)
                remoteViews.setViewVisibility(R.id.play, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.pause, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.todo, View.GONE)
                remoteViews.setViewVisibility(R.id.introspect, View.GONE)
                remoteViews.setViewVisibility(R.id.link, View.GONE)

                // Play sends 93 and pause sends 92; the image and title send 94. Each control gets
                // its own Intent object, so the codes do not overwrite one another.
                val itemIntent = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 93)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.play, itemIntent)

                val itemIntent2 = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 92)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.pause, itemIntent2)

                val itemIntent3 = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 94)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.image, itemIntent3)
                remoteViews.setOnClickFillInIntent(R.id.title, itemIntent3)
            }
            "link" -> {
                remoteViews.setViewVisibility(R.id.add, View.GONE)
                remoteViews.setViewVisibility(R.id.remove, View.GONE)
                remoteViews.setViewVisibility(R.id.habit, View.GONE)
                remoteViews.setViewVisibility(R.id.play, View.GONE)
                remoteViews.setViewVisibility(R.id.pause, View.GONE)
                remoteViews.setViewVisibility(R.id.todo, View.GONE)
                remoteViews.setViewVisibility(R.id.introspect, View.GONE)
                remoteViews.setViewVisibility(R.id.link, View.VISIBLE)

                // The link button and the image/title send the same code, 103, so a tap on either
                // does the same thing.
                val itemIntent = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 103)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.link, itemIntent)

                val itemIntent2 = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 103)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.image, itemIntent2)
                remoteViews.setOnClickFillInIntent(R.id.title, itemIntent2)
            }
            "money" -> {
                remoteViews.setViewVisibility(R.id.add, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.remove, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.habit, View.GONE)
                remoteViews.setViewVisibility(R.id.play, View.GONE)
                remoteViews.setViewVisibility(R.id.pause, View.GONE)
                remoteViews.setViewVisibility(R.id.todo, View.GONE)
                remoteViews.setViewVisibility(R.id.introspect, View.GONE)
                remoteViews.setViewVisibility(R.id.link, View.GONE)

                // Add sends 100 and remove sends 101, while the image and title send 99.
                val itemIntent = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 100)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.add, itemIntent)

                val itemIntent2 = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 101)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.remove, itemIntent2)

                val itemIntent3 = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 99)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.image, itemIntent3)
                remoteViews.setOnClickFillInIntent(R.id.title, itemIntent3)
            }
            "introspect" -> {
                remoteViews.setViewVisibility(R.id.add, View.GONE)
                remoteViews.setViewVisibility(R.id.remove, View.GONE)
                remoteViews.setViewVisibility(R.id.habit, View.GONE)
                remoteViews.setViewVisibility(R.id.play, View.GONE)
                remoteViews.setViewVisibility(R.id.pause, View.GONE)
                remoteViews.setViewVisibility(R.id.todo, View.GONE)
                remoteViews.setViewVisibility(R.id.introspect, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.link, View.GONE)

                // The introspect button and the image/title both send code 102.
                val itemIntent = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 102)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.introspect, itemIntent)

                val itemIntent2 = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 102)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.image, itemIntent2)
                remoteViews.setOnClickFillInIntent(R.id.title, itemIntent2)
            }
            else -> {
                // Covers any tags value not matched above: only the add button is shown, sending
                // 98, and the image and title send 97.
                remoteViews.setViewVisibility(R.id.add, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.remove, View.GONE)
                remoteViews.setViewVisibility(R.id.habit, View.GONE)
                remoteViews.setViewVisibility(R.id.play, View.GONE)
                remoteViews.setViewVisibility(R.id.pause, View.GONE)
                remoteViews.setViewVisibility(R.id.todo, View.GONE)
                remoteViews.setViewVisibility(R.id.introspect, View.GONE)
                remoteViews.setViewVisibility(R.id.link, View.GONE)

                val itemIntent = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 98)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.add, itemIntent)

                val itemIntent2 = Intent().apply {
                    putExtra("itemOfDream", dream.id)
                    putExtra("itemOfBelmeTra", 97)
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                }
                remoteViews.setOnClickFillInIntent(R.id.image, itemIntent2)
                remoteViews.setOnClickFillInIntent(R.id.title, itemIntent2)
            }
        }
        return remoteViews
    }

    override fun getLoadingView(): RemoteViews? {
        // Returning null lets the widget host show its default loading view.
        return null
    }

    /**
     * One view type is enough because selected is fixed for this instance, so only one of the two
     * row layouts is used at a time.
     */
    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemId(position: Int): Long {
        // Item ids are just positions, which is why hasStableIds reports false.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun onDestroy() {
        // Clears only this widget's list; the next initData rebuilds it.
        map[appWidgetId]!!.clear()
    }
}
