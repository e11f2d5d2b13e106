package app.widget

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.widget.WidgetOfTimeConfigActivity

internal class RefreshTimeWidgetJob(private val activity: WidgetOfTimeConfigActivity) {
    suspend fun run() {
        // items is filled on IO. The views below are updated afterwards, so run must be called
        // from the main thread.
        withContext(Dispatchers.IO) {
            LoadTimeStepsJob(activity).run()
        }
        var progress = 0
        activity.run {
            progress = items.size
        }
        activity.emptyView.apply {
            // The empty view shows only when the reload left no items.
            visibility = if (progress == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        activity.adapter.notifyDataSetChanged()
    }
}
