/*
 * Rebuilds a YearFragment's cache from stored steps, mapping each day offset from firstDay to the
 * distinct dream colors of that day's steps. It then redraws the grid and the year label.
 */
package app.dream.ui2

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.DreamStore
import nian.so.helper.timeToLocalDate1000
import nian.so.model.NianStore
import nian.so.model.queryAllShowStep
import org.threeten.bp.temporal.ChronoUnit

suspend fun YearFragment.refreshDream(refreshing: Boolean) {
    withContext(Dispatchers.IO) {
        loading = true
        if (refreshing) {
            // Only a refresh waits 500 ms before querying.
            delay(500)
        }

        var source = NianStore.getInstance()
            .queryAllShowStep()

        // 1. 筛选 Dream
        val dreamId: Long = arguments?.getLong("dreamId") ?: -1L
        // A missing or non-positive dreamId keeps the steps of every dream.
        if (dreamId > 0) {
            source = source.filter {
                it.dreamId != null && it.dreamId == (arguments?.getLong("dreamId") ?: -1L)
            }
        }

        cache.clear()
        for (item in source) {
            try {
                val timeDate = item.createAt.toLong()
                    .timeToLocalDate1000()
                // 只筛选 year
                if (timeDate.year == year.toInt()) {
                    // The key is the number of days after firstDay, the inverse of
                    // DayClickListener's plusDays; a step two days after firstDay lands at key 2.
                    val dayPosition = ChronoUnit.DAYS.between(firstDay, timeDate)
                    val currentIs: List<Int> = cache[dayPosition] ?: emptyList()
                    // Steps whose dream has no color are skipped. distinct keeps one entry per
                    // color, so two steps of one dream on the same day add its color once.
                    DreamStore.dreamColors[item.dreamId]?.let {
                        val nextIs = currentIs.toMutableList()
                        nextIs += it

                        cache.put(
                            dayPosition,
                            nextIs
                                .distinct()
                        )
                    }
                }
            } catch (e: Exception) {
                // A step that fails to convert is logged and skipped.
                e.printStackTrace()
            }
        }
    }

    // Runs after withContext returns, back on the caller's context, to update the views.
    run {
        requireView().findViewById<RecyclerView>(R.id.recyclerview)
            .adapter?.notifyDataSetChanged()

        requireView().findViewById<TextView>(R.id.year_text_view)
            .text = year.toString()
    }

    loading = false
}
