package nian.so.clock

import d.a_2
import nian.so.model.Step
import org.threeten.bp.LocalDate

/**
 * diffTotal and contentState are mutable yet part of equals/hashCode, so changing them changes
 * hashing.
 */
@a_2
data class StepClockShowShort(@field:a_2 val step: Step, val info: String, val start: String, val end: String, val diff: Long,
                              @field:a_2 val startDay: LocalDate,
                              val first: Boolean,
                              var diffTotal: Long, var contentState: Int, val show: String,
                              val tags: List<String>)
