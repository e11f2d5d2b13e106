/*
 * Draws a ring-shaped progress indicator. It fills the whole canvas with a background color, draws
 * a full grey track circle, then draws an arc in progressColor that starts at the top and runs
 * clockwise for progress × 360 degrees. Callers set progress as a fraction (1 is a full ring)
 * along with progressColor; setting them does not invalidate the view.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import nian.so.R
import nian.so.helper.toPixelF

class CustomProgressDonutView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * The paint is lazy because it reads strokeWidth, which is declared below. An eager
     * initializer would run before strokeWidth is set, while the lazy one waits until the first
     * draw.
     */
    private val paint by lazy { Paint().apply {
        this.isAntiAlias = true
        this.style = Paint.Style.STROKE
        this.strokeWidth = this@CustomProgressDonutView.strokeWidth
        this.strokeCap = Paint.Cap.ROUND
    } }
    private val strokeWidth = R.dimen.px_2.toPixelF()

    private val canvasColor by lazy { ContextCompat.getColor(context, R.color.day_nap_sun) }
    private val trackColor = Color.parseColor("#E6E6E6")

    var progress: Float = 0.0f
    var progressColor = Color.parseColor("#30000000")

    private val arcRect = RectF()


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) return
        val diameter = canvas.width.toFloat()
        // Insetting by half the stroke keeps the stroke inside the bounds. Both sides of the
        // rectangle use the canvas width, so the ring assumes a square view.
        val arcOffset = strokeWidth / 2
        canvas.drawColor(canvasColor)

        // draw track
        paint.color = trackColor
        arcRect.set(
            arcOffset,
            arcOffset,
            diameter - arcOffset,
            diameter - arcOffset
        )
        canvas.drawArc(arcRect, 0f, 360f, false, paint)

        if (diameter == 0f) return

        paint.color = progressColor
        // -90 degrees is 12 o'clock. For example, a progress of 0.25 sweeps 90 degrees, ending at
        // 3 o'clock.
        canvas.drawArc(arcRect, -90f, progress * 360f, false, paint)
    }
}
