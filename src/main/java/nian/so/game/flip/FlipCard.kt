/*
 * State of one card: flip and lock flags, face resources, touch time and animator.
 */
package nian.so.game.flip

data class FlipCard(
    val id: Int,
    var canFlip: Boolean = true,
    var isFlipped: Boolean = false,
    var lock: Boolean = false,
    var frontRes: Int = 0,
    var backRes: Int = 0,
    var touchTime: Long = 0,
    var animator: FlipAnimator? = null,
)
