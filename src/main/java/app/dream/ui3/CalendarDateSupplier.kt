/*
 * Supplies one of four calendar values chosen by type, reading the owning CalendarFragment each
 * time it is invoked: the grid date's week start, the header month's first or last day, or
 * yearMonth parsed as a YearMonth.
 */
package app.dream.ui3

import org.threeten.bp.YearMonth

class CalendarDateSupplier(private val owner:CalendarFragment, val type: Int) : () -> Any?{
    override fun invoke(): Any? {
        when (type) {
            0 -> {
                val dayOfWeek = owner.gridLazy.value.dayOfWeek.value
                // ISO day-of-week runs from Monday=1 to Sunday=7, so going back value-1 days lands
                // on Monday; a Thursday (4) goes back 3 days.
                val subDays = dayOfWeek - 1

                return owner.gridLazy.value.minusDays(subDays.toLong())
            }
            1 -> {
                return owner.headerLazy.value.atDay(1)
            }
            2 -> {
                return owner.headerLazy.value.atEndOfMonth()
            }
            else -> {
                return YearMonth.parse(owner.yearMonth)
            }
        }

    }

}
