package nian.so.clock

import d.a_2
import org.threeten.bp.LocalDate

/**
 * Data-class equality compares date, diff and the tags contents in order.
 */
@a_2
data class StepClockTime(@field:a_2 val date: LocalDate, val diff: Long, val tags: List<String>)
