/*
 * Slides a child view up toward the collapsed toolbar height as an AppBarLayout collapses, and
 * shows it only when the bar is fully collapsed. It uses the same scheme as the image behavior:
 * record the starting y once, read targetY and minHeight (both the collapsed toolbar height) from
 * resources, then interpolate y by the collapse fraction.
 */
package nian.so.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import nian.so.R

class BelmeTraLineBehavior(mContext: Context, attrs: AttributeSet) :
    CoordinatorLayout.Behavior<View>() {

    private val context = mContext

    private var initialY = 0
    private var targetY = 0
    private var dependencyHeight = 0f
    private var minHeight = 0f

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (initialY == 0) {
            initialY = child.y.toInt()
        }

        if (targetY == 0) {
            targetY = context.resources.getDimensionPixelOffset(R.dimen.detail_collapsed_toolbar_height)
        }

        if (minHeight == 0f) {
            minHeight = context.resources.getDimensionPixelOffset(R.dimen.detail_collapsed_toolbar_height).toFloat()
        }

        if (dependencyHeight == 0f) {
            dependencyHeight = dependency.height.toFloat()
        }

        val range = (dependencyHeight - minHeight).toInt()
        // A range of 0 (app bar no taller than the collapsed height) gives NaN or an infinity, and
        // the check below then skips the update.
        val progress = (-dependency.y / range)

        if (progress in 0f..1.0f) {
            val yd = (initialY - targetY) * progress
            child.y = (initialY - yd)

            // The comparison is exact float equality, so the child is VISIBLE only when the app
            // bar offset equals the full range. Any smaller fraction hides it with GONE, which
            // also removes it from layout.
            if (progress == 1f) {
                child.visibility = View.VISIBLE
            } else {
                child.visibility = View.GONE
            }
        }
        return true
    }
}
