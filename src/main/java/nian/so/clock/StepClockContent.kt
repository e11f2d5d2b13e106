package nian.so.clock

import marker.Preserve

/**
 * createTime and diff have no defaults and must always be supplied.
 */
@Preserve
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
