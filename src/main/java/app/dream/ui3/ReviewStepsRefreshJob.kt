/*
 * Loads review steps on the IO dispatcher, then returns to the caller's context to update the
 * fragment's views. It shows or hides the empty message, hides the loading view and refreshes the
 * list adapter.
 */
package app.dream.ui3

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.ReviewStepsFragment2
import org.threeten.bp.temporal.ChronoUnit

class ReviewStepsRefreshJob(
    private val fragment: ReviewStepsFragment2
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            ReviewStepsLoader(fragment).load()
        }
        
        if (fragment.stepList.isEmpty()) {
            // A future date shows the days remaining: today the 1st and date the 4th gives "距离 3
            // 天". Today, a past date or no date shows the clickable prompt to backfill progress.
            val text = if (fragment.date != null) {
                if (fragment.date!!.isAfter(fragment.today)) {
                    val days = ChronoUnit.DAYS.between(fragment.today, fragment.date!!)
                    "距离 $days 天"
                } else {
                    "这天未发布进展\n点击尝试「补录进展」"
                }
            } else {
                "这天未发布进展\n点击尝试「补录进展」"
            }

            // A null emptyText skips the message, but loading is still hidden and the adapter
            // still refreshed.
            fragment.emptyText?.let {
                it.text = text
                it.visibility = View.VISIBLE
                it.setOnClickListener(ActionClickListener(fragment, 3))
            }
        } else {
            fragment.emptyText?.visibility = View.GONE
        }
        fragment.loadingView?.visibility = View.GONE
        fragment.recyclerView?.let { it.adapter?.notifyDataSetChanged() }
    }
}
