/*
 * Holds one clock step ready for display: its StepWithDream, start and end text, duration, and
 * start day, along with first, total and state.
 */
package nian.so.clock


import androidx.annotation.Keep
import nian.so.helper.StepWithDream

import org.threeten.bp.LocalDate

@Keep
data class StepClockShow(
    @field:Keep val stepWithDream: StepWithDream,

    val info: String,
    val start: String,
    val end: String,
    val diff: Long,
    @field:Keep val startDay: LocalDate,
    var first: Boolean,
    var diffTotal: Long,
    var contentState: Int,
    val show: String
)
