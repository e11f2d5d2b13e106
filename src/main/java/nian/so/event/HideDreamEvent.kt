/*
 * Data class that carries a single integer type value and nothing else.
 */
package nian.so.event

data class HideDreamEvent(val type: Int)
