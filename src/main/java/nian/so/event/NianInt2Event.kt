/*
 * Carries two integers, both defaulting to zero when omitted at construction.
 */
package nian.so.event

data class NianInt2Event(
    val int1: Int = 0,
    val int2: Int = 0
)
