/*
 * Immutable item that pairs an id and a type with a year-month and an optional week1st date.
 */
package nian.so.money


import androidx.annotation.Keep
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

@Keep
data class MoneyTagCalendarItem(val id: Long, val type: Int, val yearMonth: YearMonth, val week1st: LocalDate?)
