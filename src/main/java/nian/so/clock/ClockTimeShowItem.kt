/*
 * Holds one time-chart entry keyed by year, month and day, with a count, and a percent and id
 * reassignable later.
 */
package nian.so.clock


import androidx.annotation.Keep
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

@Keep
data class ClockTimeShowItem(
    val type: Int,
    val year: Int,
    @field:Keep val yearMonth: YearMonth,
    @field:Keep val day: LocalDate,
    val count: Long,
    var percent: Double,
    var id: Int = 0,
)
