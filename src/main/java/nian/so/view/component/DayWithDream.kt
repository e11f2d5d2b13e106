/*
 * Draws a ring of equal arcs, one per color given to setDreamColors. Each arc is shaded by a sweep
 * gradient from the previous color (the last one for the first arc) to its own, so the ring blends
 * without seams.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

import nian.so.helper.toPixelF

import sa.nian.so.R

class DayWithDream @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Set in initPaint, which the init block calls; init runs before the later property
     * initializers, so initPaint must not use colors or colorsfix.
     */
    private lateinit var paint: Paint

    private var gap: Float = 0f

    init {
        initPaint()
    }

    private val colors = arrayListOf<Int>()

    // Same colors with the last one prepended, so each arc blends from its predecessor
    private val colorsfix = arrayListOf<Int>()

    private fun initPaint() {
        paint = Paint()
        paint.color = ContextCompat.getColor(context, R.color.accent)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = R.dimen.dpOf2.toPixelF()
        gap = R.dimen.dpOf4.toPixelF()
    }


    /**
     * Empty input clears both lists, so onDraw draws nothing; for [A, B, C], colorsfix becomes [C,
     * A, B, C].
     */
    fun setDreamColors(dreams: ArrayList<Int>) {
        colors.clear()
        colorsfix.clear()
        if (dreams.size > 0) {
            colors.addAll(dreams)

            colorsfix.addAll(dreams)
            colorsfix.add(0, dreams[dreams.size - 1])
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)


        if (colors.size == 0) return


        val measureW = canvas.width
        val measureH = canvas.height

        val gap = gap

        // Inset by gap on each side so the stroke, which is centered on the oval outline, is not
        // clipped at the view edges.
        val rect = RectF(
            0f + gap,
            0f + gap,
            measureW.toFloat() - gap,
            measureH.toFloat() - gap
        )

        val maxSize = colors.size

        val startAnge = (360.0 / maxSize).toFloat()
        var startangFloat = 0f
        for (i in 1..maxSize) {

            val lengthF = 1f / maxSize
            val startF = (i - 1) * lengthF
            val endF = i * lengthF

            val startFix = i - 1

            // Gradient positions match the arc's own share of the circle, since both start at 3
            // o'clock: with three colors, arc 2 spans 120° to 240° and fades from colorsfix[1] to
            // colorsfix[2].
            val sweepFactory = SweepGradient(
                measureW / 2f,
                measureH / 2f,
                intArrayOf(colorsfix[startFix], colorsfix[i]),
                floatArrayOf(startF, endF)
            )

            startangFloat = 0f + startFix * startAnge

            paint.shader = sweepFactory
            canvas.drawArc(
                rect,
                startangFloat, startAnge, false, paint
            )
        }
    }
}
