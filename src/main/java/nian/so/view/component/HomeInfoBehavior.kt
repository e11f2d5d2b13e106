/*
 * A CoordinatorLayout behavior that slides a view right and up and narrows it as its AppBarLayout
 * scrolls. Progress is the app bar's upward travel divided by its height less the cardview_width
 * dimension. Start y and width come from the child, and end x and y come from dimension resources.
 * The end width is the app bar's width less end x, so at the end the view's right edge lines up
 * with the app bar's right edge.
 */
package nian.so.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import nian.so.R

class HomeInfoBehavior(mContext: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>() {

    private var startWidth: Int = 0
    private var endWidth: Int = 0

    private var startY: Int = 0
    private var endY: Int = 0

    private var endX: Int = 0

    private var dependencyHeight: Float = 0F
    private var scrollOffset: Float = 0F

    private val context: Context

    init {
        this.context = mContext
        mContext.resources.getDimension(R.dimen.home_appbar_height)
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        //确定移动终点坐标、高度
        if (startY == 0) {
            startY = child.y.toInt()
        }
        if (startWidth == 0) {
            startWidth = child.width
        }

        if (endX == 0) {
            endX = context.resources.getDimensionPixelOffset(R.dimen.home_info_end_x)
        }

        if (endWidth == 0) {
            endWidth = dependency.width - endX
        }

        if (endY == 0) {
            endY = context.resources.getDimensionPixelOffset(R.dimen.home_info_end_y)
        }
        if (scrollOffset == 0F) {
            scrollOffset = context.resources.getDimensionPixelOffset(R.dimen.cardview_width).toFloat()
        }
        if (dependencyHeight == 0F) {
            dependencyHeight = dependency.height.toFloat()
        }

        //计算滚动百分比,进而计算实际移动距离
        val offset = (dependencyHeight - scrollOffset).toInt()
        // Example: offset 400 and app bar y -200 give a percent of 0.5. Values outside 0..1 leave
        // the view unchanged.
        val percent = -(dependency.y / offset)
        if (0F <= percent && percent <= 1) {
            val yPercent = percent * (startY - endY)
            // Horizontal start is always x 0. For example, endX 80 at percent 0.5 places the view
            // at x 40.
            val xPercent = percent * (0 - endX)

            child.y = startY - yPercent
            child.x = 0 - xPercent

            // Interpolates the width: startWidth 360, endWidth 280 and percent 0.5 give 320.
            val heightPercent = percent * (startWidth - endWidth)
            child.layoutParams = (child.layoutParams as CoordinatorLayout.LayoutParams).apply {
                width = (startWidth - heightPercent).toInt()
                height = height
            }
        }

        return true
    }
}
