/*
 * Runs 320 ms circular reveal animations that hide or show a view, and notifies an optional
 * listener when each one finishes. Hiding shrinks the circle to zero radius and sets the view GONE
 * at the end. Showing makes the view VISIBLE at the start and grows the circle outward. Both use
 * the same center and radius, computed from the view's bounds.
 */
package nian.so.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator

@SuppressLint("NewApi")
class CircularRevealUtil {
    var animationListener: CircularRevealAnimationListener? = null

    fun setCircularRevealAnimationListener(animationListener: CircularRevealAnimationListener) {
        this.animationListener = animationListener
    }

    fun hideTargetView(view: View) {
        //计算圆心
        val cx = (view.left + view.right) / 2
        // The center sits at the horizontal middle of left..right and at bottom, and the radius is
        // the hypotenuse of bottom and cx. For example, left 0, right 400 and bottom 300 give cx
        // 200, cy 300 and a radius of sqrt(300²+200²) ≈ 360.6.
        val cy = view.bottom
        //计算半径作为结束效果图
        val finalRadius =
            Math.sqrt((view.bottom * view.bottom).toDouble() + cx * cx).toFloat()
        //创建动画
        val anim =
            ViewAnimationUtils.createCircularReveal(view, cx, cy, finalRadius, 0f)
        anim.duration = 320
        view.clearAnimation()
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // GONE is set only after the shrink ends, so the view stays on screen while the
                // circle closes.
                view.visibility = View.GONE
                if (animationListener != null) {
                    animationListener!!.onHideAnimationEnd()
                }
            }
        })
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.start()
    }

    fun showTargetView(view: View) {
        //计算圆心
        val cx = (view.left + view.right) / 2
        val cy = view.bottom
        //计算半径作为结束效果图
        val finalRadius =
            Math.sqrt((view.bottom * view.bottom).toDouble() + cx * cx).toFloat()
        val anim: Animator =
            ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, finalRadius)
        anim.duration = 320
        view.clearAnimation()
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (animationListener != null) {
                    animationListener!!.onShowAnimationEnd()
                }
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // Visibility must be set at the start; otherwise a GONE view would play the reveal
                // unseen.
                view.visibility = View.VISIBLE
            }
        })
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.start()
    }

    interface CircularRevealAnimationListener {
        fun onHideAnimationEnd()
        fun onShowAnimationEnd()
    }
}
