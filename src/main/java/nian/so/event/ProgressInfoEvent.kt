/*
 * Groups five required values: type, step id, dream id, info text, custom.
 */
package nian.so.event

data class ProgressInfoEvent(
    val type: Int,
    val stepId: Long,
    val dreamId: Long,
    val info: String,
    val custom: Int
)
