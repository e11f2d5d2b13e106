package nian.so.clock

import marker.Model

/**
 * total, time and count are var so they can be summed in place.
 */
@Model
data class ClockSummaryDonutItem(val dreamId: Long, val dreamName: String, val dreamColor: Int, var total: Int, var time: Long, var count: Int)
