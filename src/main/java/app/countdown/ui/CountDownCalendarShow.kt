/*
 * Value holder for one countdown calendar entry. It carries a type and month, an optional day and
 * event, and grid indices, plus optional week contents and a parent index; defaults cover unused
 * fields.
 */
package app.countdown.ui

import nian.so.date.CountDownItemShow
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

data class CountDownCalendarShow(
    val index: Long,
    val type: Int,
    val month: YearMonth?,
    val day: LocalDate? = null,
    val weekIndex: Int = 0,
    val columnIndex: Int = 0,
    val event: CountDownItemShow? = null,
    val showFlag: Boolean = false,

    val weekList: List<CountDownDayEvent>? = null,
    val parentIndex: Long = -1L,
)
