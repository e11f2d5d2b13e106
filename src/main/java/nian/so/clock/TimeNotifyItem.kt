/*
 * Pairs a reminder time in milliseconds with its mutable selection flag.
 */
package nian.so.clock

data class TimeNotifyItem(val time: Int, var selected: Boolean)
