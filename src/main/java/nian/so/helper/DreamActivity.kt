/*
 * Pairs a type string with a dream id as one value.
 */
package nian.so.helper

data class DreamActivity(
    val type: String,
    val dreamId: Long,
)
