/*
 * Moves a child view and shrinks it as a square while an AppBarLayout collapses. Because
 * layoutDependsOn accepts any AppBarLayout, the coordinator calls onDependentViewChanged each time
 * the app bar moves. The first calls record the child's starting x, y and width and the app bar's
 * full height, and read the target x, y, size and collapsed toolbar height from dimension
 * resources. Each field keeps its value once it is non-zero. Every later call turns the app bar's
 * offset into a collapse fraction and interpolates position and size between start and target.
 */
package nian.so.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import nian.so.R

class BelmeTraImageBehavior(mContext: Context, attrs: AttributeSet) :
    CoordinatorLayout.Behavior<View>() {

    private val context = mContext

    private var initialY = 0
    private var targetY = 0
    private var initialX = 0
    private var targetX = 0
    private var dependencyHeight = 0f
    private var minHeight = 0f
    private var initialWidth = 0
    private var targetWidth = 0

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Zero doubles as "not yet recorded", so a start coordinate that really is 0 is read again
        // on every call.
        if (initialY == 0) {
            initialY = child.y.toInt()
        }

        if (initialX == 0) {
            initialX = child.x.toInt()
        }

        if (initialWidth == 0) {
            initialWidth = child.width
        }

        if (targetX == 0) {
            targetX = context.resources.getDimensionPixelOffset(R.dimen.detail_button_to_x_offset)
        }

        if (targetWidth == 0) {
            targetWidth = context.resources.getDimensionPixelOffset(R.dimen.detail_button_to_size)
        }

        if (targetY == 0) {
            targetY = context.resources.getDimensionPixelOffset(R.dimen.detail_button_to_y_offset)
        }

        if (minHeight == 0f) {
            minHeight = context.resources.getDimensionPixelOffset(R.dimen.detail_collapsed_toolbar_height).toFloat()
        }

        if (dependencyHeight == 0f) {
            dependencyHeight = dependency.height.toFloat()
        }

        // collapse fraction of the app bar: 0 expanded, 1 collapsed
        val range = (dependencyHeight - minHeight).toInt()
        // Example: dependencyHeight 600 and minHeight 150 give a range of 450, so an app bar y of
        // -225 gives a progress of 0.5. If the two heights are equal, the range is 0 and the
        // division gives NaN or an infinity, which the check below rejects.
        val progress = (-dependency.y / range)

        // Fractions outside 0..1 skip the update, so the child stays where the last in-range call
        // put it.
        if (progress in 0f..1.0f) {
            val yd = (initialY - targetY) * progress
            val xd = (initialX - targetX) * progress

            child.y = (initialY - yd)
            child.x = (initialX - xd)

            val md = initialWidth - targetWidth
            val csl = md * progress
            val layoutParams = (child.layoutParams as CoordinatorLayout.LayoutParams)
            // Width and height both come from initialWidth, so the child stays square. With
            // initialWidth 200, targetWidth 80 and progress 0.5, both become 140.
            layoutParams.width = (initialWidth - csl).toInt()
            layoutParams.height = (initialWidth - csl).toInt()
            child.layoutParams = layoutParams
        }
        return true
    }
}
