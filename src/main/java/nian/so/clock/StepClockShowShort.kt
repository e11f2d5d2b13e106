/*
 * Carries one step's display values; only diffTotal and contentState are var, so they alone can
 * change after construction.
 */
package nian.so.clock

import androidx.annotation.Keep
import nian.so.model.Step
import org.threeten.bp.LocalDate

@Keep
data class StepClockShowShort(@field:Keep val step: Step, val info: String, val start: String, val end: String, val diff: Long,
                              @field:Keep val startDay: LocalDate,
                              val first: Boolean,
                              var diffTotal: Long, var contentState: Int, val show: String,
                              val tags: List<String>)
