package nian.so.habit

import d.a_2

/**
 * percent defaults to 0.0 and is mutable, so it can be set after construction.
 */
@a_2
data class NumberSummaryStepShow(
    val start: Long,
    val data: Float,
    var percent: Double = 0.0
)
