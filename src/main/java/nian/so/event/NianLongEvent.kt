/*
 * Pairs an integer type with a long value, both defaulting to zero.
 */
package nian.so.event

data class NianLongEvent(
    val type: Int = 0,
    val value: Long = 0
)
