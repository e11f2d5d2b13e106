/*
 * Rebuilds the owner's blockBars with one empty TimeBlockBar per day of the month from
 * firstMonthDay, for example 30 bars indexed 0 to 29 for April.
 */
package app.adapter

import nian.so.calendar.TimeBlockBar
import org.threeten.bp.YearMonth

class FillDaysCoroutine(private val owner: DreamTimelineFragment) {

    suspend operator fun invoke(): Boolean {

        val list = mutableListOf<TimeBlockBar>()

        val lengthOfMonth = YearMonth.from(owner.firstMonthDay).lengthOfMonth()
        for (i in 0 until lengthOfMonth) {
            val localDate = owner.firstMonthDay.plusDays(i.toLong())
            list.add(TimeBlockBar(localDate, ArrayList(), i.toLong()))
        }

        // Clears and refills the same list the adapter reads, rather than replacing it.
        val old = owner.blockBars
        old.clear()
        return old.addAll(list)
    }
}
