/*
 * Paints the whole view from a color list. With no colors it fills with the default provider
 * color, with one it fills with that color, and with two or more it draws a top-to-bottom
 * GradientDrawable across the full width and height.
 */
package nian.so.tools

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import nian.so.R

class YearCard2Day(
    context: Context,
    attrs: AttributeSet?
) : View(
    context,
    attrs,
    0
) {

    /**
     * Read only in onDraw, and setting it does not call invalidate, so a change shows only at the
     * next redraw.
     */
    var colors: List<Int>? = null
    private val defaultColor: Int = ContextCompat.getColor(context, R.color.contextColorProvider_6a)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (colors.isNullOrEmpty()) {
            canvas.drawColor(defaultColor)
        } else {
            if (colors!!.size == 1) { // pure color
                canvas.drawColor(colors!![0])
            } else {
                val array = colors!!.toIntArray()
                val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, array)
                gradientDrawable.setBounds(0, 0, width, height )
                gradientDrawable.draw(canvas)
            }
        }
    }
}
