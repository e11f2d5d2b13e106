/*
 * Immutable value of six numeric fields, all defaulting to zero, so the no-argument constructor
 * works.
 */
package nian.so.calendar

import androidx.annotation.Keep

@Keep
data class Min10BarItem(
        val type: Int = 0,
        val color: Int = 0,
        val index: Int = 0,
        val dayStartTime: Long = 0L,
        val timeStart: Long = 0L,
        val timeEnd: Long = 0L
)
