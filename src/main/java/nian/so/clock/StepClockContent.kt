package nian.so.clock

import androidx.annotation.Keep

/**
 * createTime and diff have no defaults and must always be supplied.
 */
@Keep
data class StepClockContent(
    var state: Int = 0,
    var info: String = "",
    var createTime: Long,
    var diff: Long
)

/**
 * The state of a finished clock step, the content's default state.
 */
const val STEP_CLOCK_CONTENT_STATE_DONE = 0
