/*
 * Reloads repository data and rebuilds the fragment's calendar rows from the first month through
 * six months past the current one.
 */
package app.calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.headDay
import nian.so.menstruation.MenstruationDay
import nian.so.tools.PhotoCalendarItem
import org.threeten.bp.LocalDate

suspend fun loadMonthsCoroutine(fragment: CalendarFragment) {
    fragment.items.clear()
    val viewModel: MenstruationRepository = fragment.getViewModel()

    withContext(Dispatchers.IO) {
        LoadRecords(viewModel).invoke()
    }

    withContext(Dispatchers.IO) {
        // Runs after LoadRecords so the marks are built from the records just loaded.
        @Suppress("UNCHECKED_CAST")
        FillDayMarks(fragment.cache as MutableMap<Int, MenstruationDay>, viewModel).invoke()
    }

    var start = viewModel.firstMonth
    val end = viewModel.currentMonth.plusMonths(6L)

    // Ids restart at 0 on each load and rise across all months, one per header or week row.
    var id = 0L

    while (start <= end) {
        fragment.items.add(PhotoCalendarItem(id++, 0, start, null))
        val currentMonthFirstDay = start.atDay(1)
        val currentMonthLastDay = start.atDay(start.lengthOfMonth())
        val firstDay: LocalDate = currentMonthFirstDay.headDay()
        (0..5).forEach {
            val day = firstDay.plusDays(it * 7L)
            if (day <= currentMonthLastDay) {
                fragment.items.add(PhotoCalendarItem(id++, 1, start, day))
            }
        }

        start = start.plusMonths(1L)
    }
}
