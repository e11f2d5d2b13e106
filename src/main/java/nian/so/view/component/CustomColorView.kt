/*
 * Draws a solid rounded square in a color that callers set at runtime. The paint, a small inset
 * and a corner radius are prepared once at construction. Each onDraw fills the canvas with the
 * current color, inset on all four sides.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import nian.so.helper.toPixelF

import sa.nian.so.R

/**
 * 颜色色块
 */
class CustomColorView : View {
    private lateinit var paint: Paint
    private var color = Color.WHITE
    private var circle = 0f
    private var gap = 0f

    init {
        initPaint()
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun initPaint() {
        paint = Paint()
        paint.apply {
            setAntiAlias(true)
            style = Paint.Style.FILL
        }
        gap = R.dimen.dpOf2.toPixelF()
        circle = R.dimen.dpOf4.toPixelF()
    }

    /**
     * The invalidate call makes the new color show on the next frame.
     */
    fun setColor(color: Int) {
        this.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both axes use the canvas width, so a non-square view ignores its height; with width 100
        // and gap 2 the square spans 2 to 98.
        val size = canvas.width.toFloat()
        paint.setColor(color)
        canvas.drawRoundRect(
            RectF(gap, gap, size - gap, size - gap),
            circle,
            circle,
            paint
        )
    }
}
