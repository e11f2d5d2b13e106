package nian.so.clock

import marker.Preserve

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/**
 * percent and id are mutable and can be assigned after the item is built.
 */
@Preserve
data class ClockTimeShowItem(
    val type: Int,
    val year: Int,
    @field:Preserve val yearMonth: YearMonth,
    @field:Preserve val day: LocalDate,
    val count: Long,
    var percent: Double,
    var id: Int = 0,
)
