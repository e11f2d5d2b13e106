/*
 * Draws a single pill-shaped unit in a chosen colour. Any non-zero type gives a solid pill. Type 0
 * gives a ring, made by painting a smaller pill in the container background colour inside it.
 * setTypeAndColor sets both values and asks for a redraw, and a transparent colour draws nothing.
 */
package nian.so.menstruation

import nian.so.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import compat.ColorResolver
import nian.so.helper.toPixelF

class CustomMenstruationUnitView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    /**
     * Writing type directly does not redraw the view; setTypeAndColor does.
     */
    var type: Int = 0

    private val paint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    private val rect = RectF()
    private val path = Path()

    private var color = ColorResolver.resolveColor(context, R.color.calendar_menstruation_pro_3)
    private val emptyColor = ColorResolver.resolveColor(context, R.color.calendar_menstruation_container_bg)

    private val strokeWidth = R.dimen.ratio3.toPixelF()

    fun setTypeAndColor(type: Int, color: Int) {
        this.color = color
        this.type = type
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) return
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()

        if (width == 0f) return
        if (this.color == Color.TRANSPARENT) return

        // Shapes use the view's own size, not the canvas size
        canvas.run {
            paint.color = color
            rect.set(
                strokeWidth,
                strokeWidth,
                this@CustomMenstruationUnitView.width.minus(strokeWidth),
                this@CustomMenstruationUnitView.height.minus(strokeWidth)
            )
            // A radius of half the inset height rounds the ends fully. With strokeWidth 3 and
            // height 30, the outer pill spans y 3 to 27 with radius 13.5.
            val r = this@CustomMenstruationUnitView.height.minus(strokeWidth).div(2f)
            path.reset()
            path.addRoundRect(rect, r, r, Path.Direction.CW)
            drawPath(path, paint)


            // Type 0 insets a second pill by twice strokeWidth, which leaves a rim one strokeWidth
            // wide in the unit colour. In the example above, the inner pill spans y 6 to 24 with
            // radius 12.
            if (type == 0) {
                val h = this@CustomMenstruationUnitView.height.minus(strokeWidth.times(2f))
                rect.set(
                    strokeWidth.times(2f),
                    strokeWidth.times(2f),
                    this@CustomMenstruationUnitView.width.minus(strokeWidth.times(2f)),
                    this@CustomMenstruationUnitView.height.minus(strokeWidth.times(2f))
                )
                path.reset()
                path.addRoundRect(rect, h.div(2f), h.div(2f), Path.Direction.CW)
                paint.color = emptyColor
                drawPath(path, paint)
            }

        }

    }

}
