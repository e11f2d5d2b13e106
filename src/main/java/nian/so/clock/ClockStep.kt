package nian.so.clock

import marker.Model
import nian.so.model.Dream
import org.threeten.bp.LocalDate

/**
 * One timed entry, holding its dream, the date and diff.
 */
@Model
data class ClockStep(
    val dream: Dream,
    @Model
    val date: LocalDate,
    val diff: Long
)
