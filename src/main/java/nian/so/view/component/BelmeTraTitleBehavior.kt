/*
 * Moves and narrows a TextView title as an AppBarLayout collapses. The start x and width are
 * recorded only once the text is non-empty, so a title set after the first layout is still picked
 * up. The target width is the text's width capped at maxWidth. The behavior also records the
 * height of the FrameLayout two levels above the app bar. It animates only while that layout still
 * has that height, so position changes are skipped when the outer layout is resized.
 */
package nian.so.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import nian.so.R

class BelmeTraTitleBehavior(mContext: Context, attrs: AttributeSet) :
    CoordinatorLayout.Behavior<View>() {

    private val context = mContext

    private var initialY = 0
    private var targetY = 0
    private var initialX = 0
    private var targetX = 0
    private var initialWidth = 0
    private var targetWidth = 0
    private var dependencyHeight = 0f
    private var minHeight = 0f
    /**
     * Unlike the other targets, maxWidth is read once when the behavior is constructed.
     */
    private val maxWidth = context.resources.getDimensionPixelOffset(R.dimen.detail_title_max_width)
    private var parentHeight = 0
    private var parentLayout: FrameLayout? = null


    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // The child must be a TextView; for any other view this cast throws.
        val textView = (child as TextView)

        if (initialY == 0) {
            initialY = textView.y.toInt()
        }

        if (targetY == 0) {
            targetY = context.resources.getDimensionPixelOffset(R.dimen.detail_title_to_y_offset)
        }

        if (initialX == 0) {
            if (textView.text.isNotEmpty()) {
                initialX = textView.x.toInt()
            }
        }

        if (targetX == 0) {
            targetX = context.resources.getDimensionPixelOffset(R.dimen.detail_title_to_x_offset)
        }

        if (initialWidth == 0) {
            if (textView.text.isNotEmpty()) {
                initialWidth = textView.width
            }
        }

        if (targetWidth == 0) {
            if (textView.text.isNotEmpty()) {
                // Example: with a text width of 500 and maxWidth 300, targetWidth is 300. With a
                // text width of 200, it stays 200.
                targetWidth = if (textView.width > maxWidth) {
                    maxWidth
                } else {
                    textView.width
                }
            }
        }

        if (minHeight == 0f) {
            minHeight = context.resources.getDimensionPixelOffset(R.dimen.detail_collapsed_toolbar_height).toFloat()
        }

        if (dependencyHeight == 0f) {
            dependencyHeight = dependency.height.toFloat()
        }

        if (parentHeight == 0 && parentLayout == null) {
            // This assumes the app bar's grandparent is a FrameLayout, and the cast throws
            // otherwise. The block runs only once, because parentLayout is non-null afterwards. A
            // height of 0 recorded here keeps the check below false from then on.
            parentLayout = dependency.parent.parent as FrameLayout
            parentHeight = parentLayout!!.height
        }

        val nowHeight = parentLayout?.height ?: 0

        // only animate while the outer layout keeps its initial height
        if (parentHeight > 0 && nowHeight > 0 && nowHeight == parentHeight) {
            // Example: dependencyHeight 500 and minHeight 100 give a range of 400, so an app bar y
            // of -100 gives a progress of 0.25.
            val range = (dependencyHeight - minHeight).toInt()
            val progress = (-dependency.y / range)
            if (progress in 0f..1.0f) {
                // initialX stays 0 until the text is non-empty, so nothing moves before a title is
                // shown.
                if (initialX > 0) {
                    val yd = (initialY - targetY) * progress
                    val xd = (initialX - targetX) * progress
                    child.y = (initialY - yd)
                    child.x = (initialX - xd)

                    if (initialWidth > 0) {
                        val md = initialWidth - targetWidth
                        val csl = md * progress
                        val layoutParams = (child.layoutParams as CoordinatorLayout.LayoutParams)
                        layoutParams.width = (initialWidth - csl).toInt()
                        // Only the width is interpolated. For example, initialWidth 400,
                        // targetWidth 300 and progress 0.5 give 350, while the height keeps its
                        // current value.
                        layoutParams.height = (layoutParams.height)
                        child.layoutParams = layoutParams
                    }
                }
            }
        }
        return true
    }
}
