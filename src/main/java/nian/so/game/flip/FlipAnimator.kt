/*
 * Holds four inflated animator sets plus the flip flag and the view position they serve.
 */
package nian.so.game.flip

import android.animation.AnimatorSet

data class FlipAnimator(
    val id: Int,
    var canFlip: Boolean = true,
    var viewPositionId: Int = -1,
    var animatorSetLeftIn: AnimatorSet,
    var animatorSetRightOut: AnimatorSet,
    var animatorSetLeftOut: AnimatorSet,
    var animatorSetRightIn: AnimatorSet
) {

    override fun toString(): String {
        return "FlipAnimator(id=$id canFlip=$canFlip viewPositionId=$viewPositionId)"
    }
}
