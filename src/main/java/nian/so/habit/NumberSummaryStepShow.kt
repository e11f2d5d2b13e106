/*
 * Holds a start value, a float data point and a mutable percentage.
 */
package nian.so.habit

import androidx.annotation.Keep

@Keep
data class NumberSummaryStepShow(
    val start: Long,
    val data: Float,
    var percent: Double = 0.0
)
