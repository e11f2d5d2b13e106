package app.widget

import android.view.View
import nian.so.view.widget.WidgetOfTimeConfigActivity

internal class RefreshTimeWidgetJob(private val activity: WidgetOfTimeConfigActivity) {
    suspend fun run() {
        // items is queried on IO and filled here. The views below are updated afterwards, so run
        // must be called from the main thread.
        LoadTimeStepsJob(activity).run()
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
