package app.dream.ui3

import org.threeten.bp.LocalDate
import nian.so.view.BigDate

/**
 * Refills the owner's day list with columnCount weeks of days from the start date.
 */
class CalendarDaysFiller(private val owner: CalendarFragment) {
    fun fillDays() {
        // Clearing first keeps repeated calls from appending duplicates.
        owner.dayItems.clear()
        // This is seven days per column; for example, 6 gives 42 consecutive dates.
        val daysToAdd = owner.columnCount * 7
        for (i in 0 until daysToAdd) {
            val date: LocalDate = owner.monthLazy.value.plusDays(i.toLong())
            owner.dayItems.add(
                BigDate(
                    date,
                    owner.defaultSubtitle,
                    owner.defaultTitle
                )
            )
        }
    }
}
