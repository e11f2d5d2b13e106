/*
 * Builds a date range covering the current week, month or year, chosen by mode, and also stores
 * added values in a chain of five-slot arrays. The mode also becomes the first slot that add
 * writes to. Any other mode leaves both start and end at today. The no-argument and two-argument
 * constructors leave start and end unset.
 */
package calendar.range

import nian.so.helper.toSameMonth
import nian.so.helper.toSameWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.Year
import org.threeten.bp.YearMonth

class DateRange2 {
    lateinit var start: LocalDate
    lateinit var end: LocalDate
    var index = 0

    constructor(mode: Int) {
        // The range's mode is kept in the same field as the add position
        index = mode
        var start = LocalDate.now()
        var end = LocalDate.now()
        when (mode) {
            1 -> {
                start = start.toSameWeek()
                // Six days after the week's first day gives a seven-day span.
                end = start.plusDays(6)
            }

            2 -> {
                val date = start.toSameMonth()
                val month = YearMonth.of(date.year, date.month)
                start = month.atDay(1)
                end = month.atEndOfMonth()
            }

            3 -> {
                val year = Year.of(start.year)
                val length = year.length()
                start = year.atDay(1)
                // length() is 365 or 366, so atDay(length) is always December 31.
                end = year.atDay(length)
            }

        }
        this.start = start
        this.end = end
    }

    constructor()

    constructor(first: Int, second: Int)

    val dates: Array<Any?> = arrayOfNulls(5)
    private var next = dates

    fun add(any: Any?) {
        // Each chunk keeps its last slot for the link to the next chunk
        if (index == 4) {
            // Example: once slots 0–3 are filled, the next add puts a new chunk in slot 4 and
            // writes into that chunk's slot 0.
            next[4] = arrayOfNulls<Any>(5)
            next = next[4] as Array<Any?>
            index = 0
        }
        next[index++] = any
    }
}
