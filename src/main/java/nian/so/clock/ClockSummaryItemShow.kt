/*
 * Holds one clock-summary row: a dream's time beside the all-dreams total, with optional tag
 * figures defaulting to empty or zero.
 */
package nian.so.clock

import androidx.annotation.Keep

@Keep
data class ClockSummaryItemShow(
    val type: Int,
    val dreamId: Long,
    val dreamName: String,
    val dreamColor: Int,
    val dreamsTotalTime: Long,
    val dreamTime: Long,

    val tag: String = "",
    val tagTime: Long = 0,
    val tagCount: Int = 0,
)
