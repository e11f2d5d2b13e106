/*
 * Sorts LocalDate values by their day count from the epoch, which is chronological order. Any
 * other element type throws ClassCastException.
 */
package nian.so.habit

import org.threeten.bp.LocalDate

class LocalDateEpochDayComparator<T> : kotlin.Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as LocalDate).toEpochDay(),
        (b as LocalDate).toEpochDay()
    )
}
