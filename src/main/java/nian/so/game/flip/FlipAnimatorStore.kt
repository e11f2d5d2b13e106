/*
 * Keeps a pool of flip animators, each built from four inflated animator sets. animatorReady must
 * run first, since the pool starts empty and pickOneAnimator returns null until it is filled.
 * Listeners on the left-in and left-out sets clear canFlip while those sets run and set it again
 * when they end. The end of left-in frees the animator, and the end of left-out posts an
 * AnimatorEndEvent.
 */
package nian.so.game.flip

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context

import org.greenrobot.eventbus.EventBus

import sa.nian.so.R

class FlipAnimatorStore(val context:Context) {
    private val animators = mutableListOf<FlipAnimator>()

    /**
     * An animator counts as in use when its viewPositionId is zero or more.
     */
    fun usingCount() = animators.count {
        it.viewPositionId >= 0
    }

    /**
     * Returns the first free animator in pool order, or null when none is free; it does not mark
     * the returned one as used.
     */
    fun pickOneAnimator(): FlipAnimator? {
        for(animator in animators){

        }
        val list = animators.filter{
            it.viewPositionId < 0
        }
        if(list.isEmpty()) {
            return null
        }
        return list[0]
    }


    /**
     * Each call appends three animators, with ids 0, 1 and 2 taken from the repeat index.
     */
    fun animatorReady() = repeat(3) {
        val left_in = (AnimatorInflater.loadAnimator(
            context, R.animator.left_in_anim
        ) as AnimatorSet)
        val right_out = (AnimatorInflater.loadAnimator(
            context, R.animator.right_out_anim
        ) as AnimatorSet)
        val left_out = (AnimatorInflater.loadAnimator(
            context, R.animator.left_out_anim
        ) as AnimatorSet)
        val right_in = (AnimatorInflater.loadAnimator(
            context, R.animator.right_in_anim
        ) as AnimatorSet)
        val currentFlipAnimator = FlipAnimator(
            it, true, -1,
            animatorSetLeftIn = left_in,
            animatorSetRightOut = right_out,
            animatorSetRightIn = right_in,
            animatorSetLeftOut = left_out,
        )
        left_in.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Only the end of left-in resets viewPositionId to -1, which returns the animator to
            // the pool.
            override fun onAnimationEnd(animation: Animator) {
                currentFlipAnimator.viewPositionId = -1
                currentFlipAnimator.canFlip = true
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                currentFlipAnimator.canFlip = false
            }
        })
        currentFlipAnimator.animatorSetLeftIn = left_in
        left_out.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                currentFlipAnimator.canFlip = true
                // Left-out does not clear the position, so the event still carries the position it
                // was serving.
                EventBus.getDefault().post(AnimatorEndEvent(currentFlipAnimator.viewPositionId))
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                currentFlipAnimator.canFlip = false
            }
        })
        currentFlipAnimator.animatorSetLeftOut = left_out
        animators.add(currentFlipAnimator)
    }


}
