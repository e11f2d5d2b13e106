/*
 * Per-dream totals keyed by id, with mutable total, time and count.
 */
package nian.so.clock

import androidx.annotation.Keep

@Keep
data class ClockSummaryDonutItem(val dreamId: Long, val dreamName: String, val dreamColor: Int, var total: Int, var time: Long, var count: Int)
