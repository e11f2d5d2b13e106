package nian.so.helper

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.max

class CalendarPageTransformer : ViewPager.PageTransformer {

    /**
     * Within one page of the centre, alpha falls linearly but stops at MIN_ALPHA. Position 0.3
     * gives 0.7, and 0.8 gives 0.5, not 0.2. Beyond one page it is 0.
     */
    override fun transformPage(page: View, position: Float) {
        if (position < -1) {
            // [-Infinity,-1)
            // This page is too far to the left.
            // This Page can become invisible.
            page.alpha = 0.0f
        } else if (position <= 1) {
            // [-1,1]
            // 调整透明度
            // (-1,1) 利用绝对值大小来调整透明度 越大透明度越小
            page.alpha = max(MIN_ALPHA, 1 - abs(position))
        } else {
            // (1,+Infinity]
            // This page is too far to the right.
            // This Page can become invisible.
            page.alpha = 0.0f
        }

    }

    companion object {
        private const val MIN_ALPHA = .5f
    }


}
