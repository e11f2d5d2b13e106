/*
 * Data class carrying one Int time value, compared by value equality.
 */
package nian.so.clock

data class EventOfTimeNotify(val time: Int)
