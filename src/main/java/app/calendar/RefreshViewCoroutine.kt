/*
 * Runs one calendar refresh: loads rows off the main thread, redraws the list, optionally scrolls
 * to the current month, then sets the summary text and action buttons, holding loading true
 * throughout.
 */
package app.calendar

import nian.so.R
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.helper.scrollToIndexHard

suspend fun refreshViewCoroutine(fragment: CalendarFragment, isFigureContent: Boolean) {
    fragment.loading = true

    withContext(Dispatchers.IO) {
        loadMonthsCoroutine(fragment)
    }

    fragment.recyclerView.adapter?.notifyDataSetChanged()

    if (isFigureContent) {
        // Collects indices of month headers (type 0) matching the repository's current month; the
        // first one is scrolled to.
        val index = fragment.items.mapIndexedNotNull { index, calendarItem ->
            when (calendarItem.type) {
                0 -> {
                    if (calendarItem.yearMonth == fragment.getViewModel().currentMonth) {
                        index
                    } else {
                        null
                    }
                }
                else -> {
                    null
                }
            }
        }

        index.firstOrNull()?.let { fragment.recyclerView.scrollToIndexHard(it, 0) }
    }

    // The first record with r equal to 1 drives the cycle text, and with none a fixed placeholder
    // is shown.
    val records = fragment.getViewModel().records
        .filter { it.item.r == 1 }
        .getOrNull(0)

    records?.let {
        fragment.launch { refreshCoroutine(fragment, it) }
    } ?: run {
        fragment.emptyText.text = "暂无记录"
    }

    val currentRecord = fragment.getViewModel().findRecordOn(fragment.today)
    // Without a record today the right, bottom and keep views show and the left button hides; with
    // one, the reverse.
    if (currentRecord == null) {
        fragment.rightButton.visibility = View.VISIBLE
        fragment.requireView().findViewById<View>(R.id.keep).visibility = View.VISIBLE
        fragment.bottomButton.visibility = View.VISIBLE
        fragment.leftButton.visibility = View.GONE
    } else {
        fragment.rightButton.visibility = View.GONE
        fragment.requireView().findViewById<View>(R.id.keep).visibility = View.GONE
        fragment.bottomButton.visibility = View.GONE
        fragment.leftButton.visibility = View.VISIBLE
    }

    fragment.loading = false
}
