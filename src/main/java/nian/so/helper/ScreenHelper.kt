package nian.so.helper

import android.content.Context
import android.util.TypedValue

object ScreenHelper {
    fun getPadding(screenWidth: Int, rowCount: Int, rowContentWidth: Int): Int {
        // the width left over after the row content, split into 2 * (n + 1) equal parts
        val surplus = screenWidth - rowContentWidth * rowCount
        // E.g. width 1080, 3 items of 300: 180 / 8 = 22, remainder dropped.
        return surplus / (2 * (rowCount + 1))
    }

    /** The full display size in pixels, bars included, as screen captures record it. */
    fun getScreenSize(context: Context): android.graphics.Point {
        val point = android.graphics.Point()
        @Suppress("DEPRECATION")
        (context.getSystemService(Context.WINDOW_SERVICE) as android.view.WindowManager).defaultDisplay.getRealSize(point)
        return point
    }

    fun dp2px(context: Context?, dp: Float): Float {
        // Context must not be null.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context!!.resources.displayMetrics)
    }
}
