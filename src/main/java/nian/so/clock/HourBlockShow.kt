/*
 * Groups one hour block's bars, a mutable list of Min10BarItem, under its index.
 */
package nian.so.clock


import androidx.annotation.Keep
import nian.so.calendar.Min10BarItem

@Keep
data class HourBlockShow(
    val index: Long,
    val bars: MutableList<Min10BarItem>
)
