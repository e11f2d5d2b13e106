/*
 * Describes one level's grid size, number, display text and selection state.
 */
package nian.so.game.flip

data class FlipLevel(
    val row: Int,
    val col: Int,
    val level: Int,
    val show: String,
    var selected: Boolean,
)
