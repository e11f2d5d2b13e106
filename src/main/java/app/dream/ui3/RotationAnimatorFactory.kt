/*
 * Builds an accelerating rotation animator for the fragment's actionView: index 0 turns it back
 * from 180 to 0 degrees, any other index from 0 to 180.
 */
package app.dream.ui3

import android.animation.ObjectAnimator
import android.view.animation.AccelerateInterpolator
import nian.so.view.ReviewStepsFragment2

internal class RotationAnimatorFactory(
    private val fragment: ReviewStepsFragment2,
    private val index: Int
) : () -> ObjectAnimator {
    override fun invoke(): ObjectAnimator {
        val animator = if (index == 0) {
            ObjectAnimator.ofFloat(fragment.actionView, "rotation", 180f, 0f)
        } else {
            ObjectAnimator.ofFloat(fragment.actionView, "rotation", 0f, 180f)
        }
        animator.interpolator = AccelerateInterpolator()
        // maxHeight is used as the duration in milliseconds, so a maxHeight of 300 gives a 300 ms
        // turn.
        animator.duration = fragment.maxHeight.toLong()
        return animator
    }
}
