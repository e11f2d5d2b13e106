package app.mood

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.scrollToIndexHard

/**
 * Loads [ColorRecordData.moods] and shows them through the current search text; when [scrollToEnd]
 * is true the list then moves to the newest mood after a short delay.
 */
internal suspend fun ColorRecordData.syncDates(scrollToEnd: Boolean) {
    withContext(Dispatchers.IO) {
        loadClockInfo()
        loadDateList(moods)
    }

    // Back on the caller's context once the load is done; this also refreshes the list.
    filterMoods(searchBox.text.toString())

    if (scrollToEnd && shownMoods.isNotEmpty()) {
        delay(300)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToIndexHard(shownMoods.lastIndex, 0)
    }
}
