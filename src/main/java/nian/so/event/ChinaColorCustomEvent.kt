/*
 * Immutable data class holding an integer type, a name, a color string and a step id that defaults
 * to -1.
 */
package nian.so.event

data class ChinaColorCustomEvent(val type: Int, val name: String, val color: String, val stepId: Long = -1L)
