/*
 * Draws a background outline in accentColor. By default it is a rounded rectangle inset by margin
 * with a px_4 stroke; when circle is set, it is a thin px_1 circle centered in the view. useColor
 * sets both the color and the shape, then invalidates. Setting the public accentColor or circle
 * directly does not trigger a redraw.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.helper.toPixel
import nian.so.helper.toPixelF

class DayWithDreamInDayViewBg(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint().apply {
        this.strokeWidth = R.dimen.px_1.toPixelF()
    }

    var accentColor = ThemeStore.storeAccentColor
    private val rect = RectF()
    private val margin: Int = R.dimen.px_8.toPixel()
    private val strokeWidth: Float = R.dimen.px_4.toPixelF()
    private val circlePadding = R.dimen.px_5.toPixelF()
    private val cornerRadius = R.dimen.px_9.toPixelF()
    var circle = false

    init {
        R.dimen.shortcut_corner.toPixelF()
        paint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val width = canvas.width
        val height = canvas.height
        val widthF = width.toFloat()
        val heightF = height.toFloat()

        // The radius fits the shorter side. For example, a 100 × 80 view gives 40 minus
        // circlePadding.
        val radius = min(widthF, heightF) / 2f - circlePadding

        paint.color = accentColor
        if (!circle) {
            // The stroke width is set again on every draw, because the circle branch leaves the
            // paint at px_1.
            paint.strokeWidth = strokeWidth
            // The rectangle is inset by margin on every side. For example, a 100-pixel-wide view
            // with a margin of 8 runs from 8 to 92.
            rect.set(
                margin.toFloat(),
                margin.toFloat(),
                (width - margin).toFloat(),
                (height - margin).toFloat()
            )
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        } else {
            paint.strokeWidth = R.dimen.px_1.toPixelF()
            canvas.drawCircle(widthF / 2, heightF / 2, radius, paint)
        }
    }

    /** Draws in this color, as a circle or (by default) as a rounded frame. */
    fun useColor(color: Int, circle: Boolean = false) {
        accentColor = color
        this.circle = circle
        invalidate()
    }
}
