/*
 * Draws a day as a vertical grey column and places each BarItem on it by fractions of the view
 * height: type 0 as a dot, type 1 as a rounded bar, and any other type not at all. setBar replaces
 * the items and asks for a redraw.
 */
package nian.so.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import compat.ColorResolver
import nian.so.R
import nian.so.helper.toPixelF

class CustomDayBarView : View {
    private val bars = ArrayList<BarItem>()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
    }

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val width = toPixelF(R.dimen.dpOf2)
    private val cornerRadius = toPixelF(R.dimen.dpOf4)
    private val rect = RectF(0F,0F,0F,0F)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val viewWidth = canvas.width.toFloat()
        val viewHeight = canvas.height.toFloat()
        val halfWidth = viewWidth / 2
        val quarterWidth = viewWidth / 4
        val viewLeft = viewWidth / 8 * 2
        val viewRight = viewWidth / 8 * 6
        // Nothing is drawn, not even the background, while the canvas has no width.
        if (viewWidth == 0F) {
            return
        }
        val backgroundColor: Int = ColorResolver.getColor(context, R.color.md_grey_200)
        canvas.drawColor(backgroundColor)
        if (bars.isNotEmpty()) {
            for (bar in bars) {
                paint.color = bar.color
                when (bar.type) {
                    0 -> {
                        // positionStart is a fraction of the height: 0.25 on a 240-pixel view puts
                        // the dot's centre at y 60, with a radius of a quarter of the width.
                        val y = bar.positionStart * viewHeight
                        canvas.drawCircle(halfWidth, y, quarterWidth, paint)
                    }
                    1 -> {
                        val startY: Float = bar.positionStart * viewHeight
                        val endY = bar.positionEnd * viewHeight
                        // Bars span the middle half of the width, from 2/8 to 6/8, and run from
                        // positionStart to positionEnd of the height.
                        rect.left = viewLeft
                        rect.top = startY
                        rect.right = viewRight
                        rect.bottom = endY
                        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
                    }
                }


            }
        }
    }

    fun setBar(bar: List<BarItem>) {
        bars.clear()
        bars.addAll(bar)
        invalidate()
    }

}
