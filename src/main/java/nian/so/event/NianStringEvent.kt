/*
 * Pairs a required string value with an integer type defaulting to zero.
 */
package nian.so.event

data class NianStringEvent constructor(
    val type: Int = 0,
    val value: String
)
