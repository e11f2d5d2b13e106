/*
 * Reloads the week view. It builds seven empty day bars and 144 empty ten-minute blocks, and sets
 * todayIndex from the current date unless a selection exists. It then fills the bars and blocks on
 * the IO dispatcher, updates the title and both adapters, and clears loaded.
 */
package app.clock.edit

import nian.so.R
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.clock.HourBlockShow
import nian.so.helper.TimeStore
import org.threeten.bp.temporal.ChronoUnit

suspend fun WeekFragment.WeekLoadCoroutine(weekNav: Boolean) {
    if (weekNav) delay(240)
    withContext(Dispatchers.IO) { InitWeekBarsCoroutine() }
    hourBlocks.clear()
    for (i in 0 until 144) {
        hourBlocks.add(HourBlockShow(i.toLong(), mutableListOf()))
    }
    if (selected.isEmpty()) {
        // Counts the days from firstMonthDay to today. With a window ending today, this gives 6.
        todayIndex = ChronoUnit.DAYS.between(firstMonthDay, TimeStore.currentLocalDate).toInt()
    }
    withContext(Dispatchers.IO) { LoadDreamDataCoroutine() }
    requireView().findViewById<TextView>(R.id.week_timeline_category).text = dream?.name

    requireView().findViewById<RecyclerView>(R.id.day_ruler).adapter?.notifyDataSetChanged()
    requireView().findViewById<RecyclerView>(R.id.week_min10_timeline).adapter?.notifyDataSetChanged()
    loaded = false
}
