/*
 * Immutable data class pairing a list of ids with an integer type that defaults to -1.
 */
package nian.so.event

data class DreamMultiSelectedEvent(val dreamIds: List<Long>, val type: Int = -1)
