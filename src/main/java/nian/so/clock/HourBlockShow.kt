package nian.so.clock

import marker.Preserve

import nian.so.calendar.Min10BarItem

@Preserve
data class HourBlockShow(
    val index: Long,
    val bars: MutableList<Min10BarItem>
)
