/*
 * Pairs an id and type with a year-month and nullable week date.
 */
package nian.so.tools

import androidx.annotation.Keep
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

@Keep
data class PhotoCalendarItem(
    val id: Long,
    val type: Int,
    val yearMonth: YearMonth,
    val week1st: LocalDate?
)
