/*
 * Immutable holder for one integer type; equal when types match.
 */
package nian.so.event

data class NewStepEvent(
    val type: Int
)
