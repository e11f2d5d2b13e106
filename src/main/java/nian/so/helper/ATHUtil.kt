/*
 * Reads colors from the context's current theme: one method resolves windowBackground and reports
 * whether it is dark, and the others resolve any color attribute with a fallback. Each reads a
 * one-element TypedArray and recycles it in a finally block.
 */
package nian.so.helper

import android.content.Context

object ATHUtil {

    fun isWindowBackgroundDark(context: Context): Boolean {
        /** 获取windowBackground颜色 */
        val attrs = intArrayOf(android.R.attr.windowBackground)
        val ta = context.theme.obtainStyledAttributes(attrs)
        val backgroundColor = try {
            ta.getColor(0, 0)
        } finally {
            ta.recycle()
        }
        /** 判断背景和文字色的深浅 */
        val background = ColorUtil.isColorLight(backgroundColor)
        return !background
    }

    fun resolveColor(context: Context, attr: Int): Int =
        resolveColor(context, attr, 0)

    fun resolveColor(context: Context, attr: Int, fallbackColor: Int): Int {
        context.theme.obtainStyledAttributes(intArrayOf(attr)).let {
            return try {
                it.getColor(0, fallbackColor)
            } finally {
                it.recycle()
            }
        }
    }

}
