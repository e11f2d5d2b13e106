/*
 * Immutable data class with a required color, an index defaulting to -1 and a position defaulting
 * to 0.
 */
package nian.so.event

data class ColorPickEvent(
    val eventIndex: Int = -1,
    val color: Int,
    val position: Int = 0
)
