/*
 * Holds a mutable date range for a scope type and shifts it one period back or forward. Type 1 is
 * a week from toSameWeek, 2 a calendar month, 3 a calendar year, and 0 a single day; every range
 * starts from today. stepPlus and stepMinus rewrite startDay and endDay in place, and check tests
 * a date against the current range.
 */
package nian.so.clock

import nian.so.helper.toSameMonth
import nian.so.helper.toSameWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.YearMonth

class LocalDateScope(val type: Int) {
    /**
     * Type 0, and any type outside 0 to 3, keeps startDay and endDay both today after init.
     */
    var startDay: LocalDate = LocalDate.now()
    var endDay: LocalDate = LocalDate.now()

    init {
        when (type) {
            1 -> {
                startDay = startDay.toSameWeek()
                // The week spans seven days, so endDay is startDay plus six.
                endDay = startDay.plusDays(6)
            }
            2 -> {
                val toSameMonth = startDay.toSameMonth()
                val yearMonth = YearMonth.of(toSameMonth.year, toSameMonth.month)
                startDay = yearMonth.atDay(1)
                endDay = yearMonth.atEndOfMonth()
            }
            3 -> {
                val year = Year.of(startDay.year)
                // length() is 365 or 366, so atDay(length) is always December 31.
                val length = year.length()
                startDay = year.atDay(1)
                endDay = year.atDay(length)
            }
        }
    }

    fun startDay(): LocalDate = startDay

    fun endDay(): LocalDate = endDay

    fun setDate(date: LocalDate) {
    }

    fun stepPlus() {
        when (type) {
            0 -> {
                startDay = startDay.plusDays(1)
                endDay = startDay
            }
            1 -> {
                // Re-anchoring on the week start before adding seven keeps the range aligned even
                // if startDay was moved off it.
                val date = startDay.toSameWeek()
                startDay = date.plusDays(7)
                endDay = startDay.plusDays(6)
            }
            2 -> {
                val toSameMonth = startDay.toSameMonth()
                // YearMonth.plusMonths rolls the year over, so December steps to January of the
                // next year.
                val yearMonth = YearMonth.of(toSameMonth.year, toSameMonth.month).plusMonths(1)
                startDay = yearMonth.atDay(1)
                endDay = yearMonth.atEndOfMonth()
            }
            3 -> {
                val year = Year.of(startDay.year).plusYears(1)
                val length = year.length()
                startDay = year.atDay(1)
                endDay = year.atDay(length)
            }
        }
    }

    fun stepMinus() {
        when (type) {
            0 -> {
                startDay = startDay.minusDays(1)
                endDay = startDay
            }
            1 -> {
                val date = startDay.toSameWeek()
                startDay = date.minusDays(7)
                // endDay is the day before the current week start, so the new range ends right
                // before the old one.
                endDay = date.minusDays(1)
            }
            2 -> {
                val toSameMonth = startDay.toSameMonth()
                val yearMonth = YearMonth.of(toSameMonth.year, toSameMonth.month).minusMonths(1)
                startDay = yearMonth.atDay(1)
                endDay = yearMonth.atEndOfMonth()
            }
            3 -> {
                val year = Year.of(startDay.year).minusYears(1)
                val length = year.length()
                startDay = year.atDay(1)
                endDay = year.atDay(length)
            }
        }
    }

    fun check(date: LocalDate): Boolean {
        return when (type) {
            in 1..3 -> {
                // Both ends are inclusive: with March 1 to March 31, March 1 and March 31 pass and
                // April 1 fails.
                startDay.minusDays(1).isBefore(date) && date.isBefore(endDay.plusDays(1))
            }
            0 -> {
                startDay == date
            }
            else -> {
                startDay == date
            }
        }
    }
}
