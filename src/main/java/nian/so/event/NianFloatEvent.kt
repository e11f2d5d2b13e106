/*
 * Pairs a float value with an integer type that defaults to zero.
 */
package nian.so.event

data class NianFloatEvent(val type: Int = 0, val value: Float)
