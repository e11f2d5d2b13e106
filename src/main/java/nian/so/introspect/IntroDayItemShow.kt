/*
 * One day's entry: its date, an in-year-month flag and a count, zero by default.
 */
package nian.so.introspect

import androidx.annotation.Keep
import org.threeten.bp.LocalDate

@Keep
data class IntroDayItemShow (
    val id: Long,
    @field:Keep val date: LocalDate,
    val inYearMonth: Boolean,
    val count: Int = 0
)
