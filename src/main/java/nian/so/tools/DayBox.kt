/*
 * Holds a Long date, a show flag and a mutable stepSize that defaults to zero.
 */
package nian.so.tools

import androidx.annotation.Keep

@Keep
data class DayBox(val date: Long, val show: Boolean, var stepSize: Int = 0)
