/*
 * Draws a ring chart: a full light-gray track, then one colored arc per value, each sweeping a
 * share of the circle in proportion to its value, laid end to end. setData replaces both lists and
 * redraws. colors is read at the same index as values, so it needs at least as many entries. A
 * filled dot marks where the first arc begins. The ring's square bounds come from the width alone.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import nian.so.R
import nian.so.helper.toPixelF
import app.countdown.ui.ContextColorProvider

class CustomMultiProgressDonutView(
    context: Context, attrs: AttributeSet?
) : View(context, attrs, 0) {

    private val paintLazy = lazy {
        Paint()
    }
    private val paint: Paint get() = paintLazy.value

    private val strokeWidth = toPixelF(R.dimen.strokeWidthSmall)
    private val values = arrayListOf<Number>()
    private val colors = arrayListOf<Number>()
    private val trackColor = Color.parseColor("#E6E6E6")
    private val canvasColorLazy = lazy(ContextColorProvider(context, 1))
    /**
     * The lazily computed value is cast to Int on every read.
     */
    private val canvasColor get() = canvasColorLazy.value as Int
    private val arcRect = RectF()

    init {
        paint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = this@CustomMultiProgressDonutView.strokeWidth
            strokeCap = Paint.Cap.ROUND
        }
    }

    fun setData(vals: ArrayList<Number>, cols: ArrayList<Number>) {
        values.clear()
        values.addAll(vals)
        colors.clear()
        colors.addAll(cols)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) {
            return
        }
        val width = canvas.width.toFloat()
        // The stroke is centred on the arc path, so insetting by half its width keeps the ring
        // inside the view: a width of 100 and a stroke of 8 give bounds from 4 to 96.
        val strokeInset = strokeWidth / 2
        canvas.drawColor(canvasColor)

        paint.color = trackColor
        val left = strokeInset
        val top = strokeInset
        val right = width - strokeInset
        val bottom = width - strokeInset
        arcRect.set(left, top, right, bottom)

        // The stroke settings are set again because the marker at the end of the previous pass
        // left this shared paint in FILL style.
        paint.apply {
            style = Paint.Style.STROKE
            strokeWidth = this@CustomMultiProgressDonutView.strokeWidth
            strokeCap = Paint.Cap.ROUND
        }
        canvas.drawArc(arcRect, 0f, 360f, false, paint)

        // The gray track is drawn even when there is nothing to chart.
        if (width == 0f || values.isEmpty()) return

        // Values are summed as Long, so fractional parts are dropped. If every value is zero, the
        // total is zero and the float division below gives NaN sweeps.
        val totalValue = values.sumOf { it.toLong() }
        // In Android's arc angles, 0 is at three o'clock and angles grow clockwise, so -90 starts
        // at twelve o'clock.
        var startAngle = -90f

        // Each value gets a share of the circle, starting at the top
        for ((i, value) in values.withIndex()) {
            // For values 1 and 3 the total is 4, so the first arc sweeps 90° from -90 and the
            // second sweeps 270° from 0.
            val sweepAngle = (360f * value.toLong()) / totalValue
            paint.color = colors[i].toInt()
            canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint)
            startAngle += sweepAngle
        }
        values.take(1)
        // Round marker where the first segment starts
        paint.apply {
            style = Paint.Style.FILL
            color = colors[0].toInt()
        }
        // The dot sits at the top of the ring, and its radius of half the stroke matches the
        // ring's thickness.
        canvas.drawCircle(width / 2, strokeInset, strokeInset, paint)
    }

}
