/*
 * A CoordinatorLayout behavior that moves and shrinks an ImageView as its AppBarLayout scrolls
 * away. On each change to the app bar, it captures the image's start position and size, and the
 * end values from dimension resources. It then interpolates between them by how far the app bar
 * has moved up. Captured values are stored in fields and re-read only while they are still zero.
 */
package nian.so.view.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import nian.so.R

class HomeImageBehavior(mContext: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>() {

    private var startX: Int = 0
    private var endX: Int = 0
    private var startY: Int = 0
    private var endY: Int = 0
    private var startHeight: Int = 0
    private var endHeight: Int = 0
    private var dependencyHeight: Float = 0F
    private var scrollOffset: Float = 0F

    private val context: Context

    init {
        this.context = mContext
        mContext.resources.getDimension(R.dimen.home_appbar_height)
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // The cast throws ClassCastException if the behavior is attached to anything other than an
        // ImageView.
        val imageView = child as ImageView
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val imageView = child as ImageView

        //确定移动终点坐标、高度
        if (startX == 0) {
            startX = imageView.x.toInt()
        }
        if (startY == 0) {
            startY = imageView.y.toInt()
        }
        if (startHeight == 0) {
            startHeight = imageView.height
        }

        if (endHeight == 0) {
            endHeight = context.resources.getDimensionPixelOffset(R.dimen.home_img_end_height)
        }
        if (endX == 0) {
            endX = context.resources.getDimensionPixelOffset(R.dimen.home_img_end_x)
        }
        if (endY == 0) {
            endY = context.resources.getDimensionPixelOffset(R.dimen.home_img_end_y)
        }
        if (scrollOffset == 0F) {
            scrollOffset = context.resources.getDimensionPixelOffset(R.dimen.cardview_width).toFloat()
        }
        if (dependencyHeight == 0F) {
            dependencyHeight = dependency.height.toFloat()
        }

        //计算滚动百分比,进而计算实际移动距离
        val offset = (dependencyHeight - scrollOffset).toInt()
        // The app bar's y goes negative as it scrolls up. For example, offset 400 and y -100 give
        // a percent of 0.25.
        val percent = -(dependency.y / offset)
        // Outside 0..1 nothing is changed, so the image keeps its last interpolated position and
        // size.
        if (0F <= percent && percent <= 1) {
            // Example: startY 300, endY 100 and percent 0.25 move y to 300 - 50 = 250.
            val yPercent = percent * (startY - endY)
            val xPercent = percent * (startX - endX)

            imageView.y = startY - yPercent
            imageView.x = startX - xPercent

            val heightPercent = percent * (startHeight - endHeight)
            // The width is also set to the interpolated height, which keeps the image square.
            imageView.layoutParams = (imageView.layoutParams as CoordinatorLayout.LayoutParams).apply {
                height = (startHeight - heightPercent).toInt()
                width = (startHeight - heightPercent).toInt()
            }
        }
        return true
    }
}
