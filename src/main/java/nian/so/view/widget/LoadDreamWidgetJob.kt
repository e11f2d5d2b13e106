package nian.so.view.widget

import android.view.View
import app.widget.HomeDreamLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.getDreamWidget

/**
 * Loads the home dreams for the dream widget's settings page, picking the ones the widget already
 * shows, then shows the list (or the empty hint).
 */
class LoadDreamWidgetJob(private val activity: DreamWidgetConfigActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val widgetId = activity.appWidgetId ?: 0
        val rows = withContext(Dispatchers.IO) {
            val picked = activity.getDreamWidget(widgetId)
            HomeDreamLoader.load().map { dream ->
                DreamWidgetConfigActivity.DreamWidget(dream.id, dream, picked.contains(dream.id.toString()))
            }
        }
        activity.items.clear()
        activity.items.addAll(rows)
        activity.progressBar.visibility = View.GONE
        activity.emptyView.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        activity.adapter.notifyDataSetChanged()
    }
}
