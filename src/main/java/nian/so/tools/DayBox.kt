package nian.so.tools

import d.a

/**
 * stepSize is a var in the constructor, so changing it changes equals and hashCode.
 */
@a
data class DayBox(val date: Long, val show: Boolean, var stepSize: Int = 0)
