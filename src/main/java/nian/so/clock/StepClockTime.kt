/*
 * Pairs a LocalDate with a diff value and tags, all immutable.
 */
package nian.so.clock

import androidx.annotation.Keep
import org.threeten.bp.LocalDate

@Keep
data class StepClockTime(@field:Keep val date: LocalDate, val diff: Long, val tags: List<String>)
