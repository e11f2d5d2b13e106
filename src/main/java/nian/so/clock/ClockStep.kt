/*
 * Holds one dream, a date and a Long diff value.
 */
package nian.so.clock

import androidx.annotation.Keep
import nian.so.model.Dream
import org.threeten.bp.LocalDate

@Keep
data class ClockStep(
    val dream: Dream,
    @Keep
    val date: LocalDate,
    val diff: Long
)
