/*
 * Immutable holder for a single integer type, compared by value.
 */
package nian.so.event

data class NewDreamEvent(val type: Int)
