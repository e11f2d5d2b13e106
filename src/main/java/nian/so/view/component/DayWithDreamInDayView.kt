/*
 * Draws a ring split into equal arcs, one per dream color. Each arc has a sweep gradient that
 * fades from the previous dream's color into its own. setDreamColors fills dreams and
 * gradientColors, where gradientColors is the same list with its last color also put at the front,
 * and onDraw walks both lists. The ring's thickness is strokeWidths[strokeIndex + 1], and
 * useCircle switches to the thickest entry.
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
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.helper.toPixelF

class DayWithDreamInDayView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * strokeIndex + 1 indexes the four widths added in init, so strokeIndex must stay within 0..2.
     * 0 selects px_5 and 2 selects px_9.
     */
    var strokeIndex = 0
    private val dreams = arrayListOf<Int>()
    private val gradientColors = arrayListOf<Int>()
    private val strokeWidths = arrayListOf<Float>()

    val paint = Paint().apply {
        this.color = ThemeStore.accentColor(context)
        this.style = Paint.Style.STROKE
        this.strokeWidth = R.dimen.px_5.toPixelF()
    }

    private val padding = R.dimen.px_9.toPixelF()

    private val arcRect = RectF(0f, 0f, 0f, 0f)

    init {
        R.dimen.px_5.toPixelF()
        strokeWidths.add(R.dimen.px_1.toPixelF())
        strokeWidths.add(R.dimen.px_5.toPixelF())
        strokeWidths.add(R.dimen.px_3.toPixelF())
        strokeWidths.add(R.dimen.px_9.toPixelF())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        // Returning early leaves the view blank after setDreamColors receives an empty list.
        if (dreams.isEmpty()) return

        val width = canvas.width
        val height = canvas.height

        val sy = if (height > width) {
            (height - width) / 2f
        } else 0f

        val sx = if (width > height) {
            (width - height) / 2f
        } else 0f

        // This fits the ring into a centered square. For example, a 300 × 200 canvas gives sx 50
        // and sy 0, so the rectangle runs from padding + 50 to 250 - padding horizontally and from
        // padding to 200 - padding vertically.
        arcRect[padding + sx, padding + sy, width - padding - sx] = height - padding - sy

        // Example: three dreams give 120 degrees per arc.
        val sweepAngle: Float = (360.0 / dreams.size).toFloat()
        for (i in 1..dreams.size) {
            // Gradient positions are fractions of the full turn around the center, starting at 3
            // o'clock like drawArc's angles. With three dreams, arc 2 fades over 1/3..2/3, which
            // is exactly its 120..240 degree slice.
            val positions = floatArrayOf(
                1f / dreams.size * (i - 1),
                1f / dreams.size * i
            )
            // gradientColors is shifted by one, so each arc fades from the previous dream's color
            val colors = intArrayOf(gradientColors[i - 1], gradientColors[i])
            val sweep = SweepGradient(
                width.toFloat() / 2f,
                height.toFloat() / 2f,
                colors,
                positions
            )
            val startAngle: Float = sweepAngle * (i-1) + 0f

            paint.shader = sweep
            paint.strokeWidth = strokeWidths[strokeIndex + 1]
            // The paint's shader and stroke width are replaced on each pass, so the paint keeps
            // the last arc's gradient after drawing.
            canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint)
        }
    }

    fun setDreamColors(dreams: List<Int>) {
        this.dreams.clear()
        gradientColors.clear()
        if (dreams.size > 0) {
            this.dreams.addAll(dreams)
            gradientColors.addAll(dreams)
            // Example: dreams [A, B, C] give gradientColors [C, A, B, C], so the first arc fades
            // from C to A and the last from B to C. This closes the ring.
            gradientColors.add(0, dreams[dreams.size - 1])
        }
        invalidate()
    }

    /** The circle day style: the dream colors as the thickest ring. */
    fun useCircle() {
        strokeIndex = 2
        invalidate()
    }
}
