package nian.so.music.audiocover

import android.view.View

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs
import kotlin.math.max

class NormalPageTransformer : ViewPager.PageTransformer {

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }

    override fun transformPage(view: View, position: Float) {
        // page可见范围：从左边-1到右边1
        val pageWidth = view.width
        val pageHeight = view.height
        // Off-screen pages keep full alpha and only their height shrinks to 0.7; scaleX keeps
        // whatever value it was last given.
        if (position < -1) { // (-Infinity,-1)
            // This page is way off-screen to the left.
            // 不可见的view
            view.alpha = 1F
            view.scaleY = 0.7F
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            val scaleFactor = max(MIN_SCALE, (1 - abs(position)))
            val vertMargin = pageHeight * (1 - scaleFactor) / 2
            val horzMargin = pageWidth * (1 - scaleFactor) / 2
            // Left pages shift right and right pages shift left. Width 1000, height 1600, factor
            // 0.85: margins 75 and 120, shift 75 - 60 = 15.
            if (position < 0) {
                view.translationX = horzMargin - vertMargin / 2
            } else {
                view.translationX = -horzMargin + vertMargin / 2
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor
        } else { // (1,+Infinity)
            // This page is way off-screen to the right.
            view.alpha = 1F
            view.scaleY = 0.7F
        }
    }
}
