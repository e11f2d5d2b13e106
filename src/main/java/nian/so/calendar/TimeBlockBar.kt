package nian.so.calendar

import annotations.Preserve
import org.threeten.bp.LocalDate

/**
 * Only bar is reassignable, and reassigning it changes equals and hashCode results.
 */
@Preserve
data class TimeBlockBar(
        @field:Preserve
        val localDate: LocalDate,
        var bar: List<BarItem>,
        val index: Long
)
