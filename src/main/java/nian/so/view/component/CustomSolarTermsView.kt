/*
 * Draws a round badge with a centered label. By default it draws a filled circle in color with the
 * label in the page background color. When showProgress is set, it draws a stroked progress arc
 * from 12 o'clock, with the label and a percentage below it, both in color. The page background is
 * looked up on every draw. Callers set text, color, progress and showProgress directly, and these
 * setters do not invalidate the view.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import compat.ColorResolver
import nian.so.R
import nian.so.helper.toPixelF

class CustomSolarTermsView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint by lazy { Paint().apply {
        this.isAntiAlias = true
    } }

    private val textPaint by lazy {
        Paint().apply {
            this.textAlign = Paint.Align.CENTER
        }
    }

    private val textSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics
    )

    private val smallTextSize =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)

    private val textOffset = R.dimen.solar_text_offset_0ab.toPixelF()

    private val strokeWidth = R.dimen.px_9.toPixelF()

    var showProgress: Boolean = false
    var text = ""
    var color = Color.parseColor("#30000000")

    var progress = 0f

    private val textBounds = Rect()
    private val arcRect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) return
        val pageBackground = ColorResolver.getColor(context, R.color.col_fff)
        val width = canvas.width.toFloat()
        val radius = width / 2
        val strokeRadius = strokeWidth / 2

        canvas.drawColor(pageBackground)

        textPaint.textSize = textSize
        // The height is measured from a fixed sample string, so vertical centering does not change
        // with each label's glyphs. It is measured at the large size and reused for the small
        // percentage line.
        textPaint.getTextBounds("test", 0, "test".length, textBounds)
        val textHeight = textBounds.height()

        // A zero-width canvas still gets the background fill, but nothing else is drawn.
        if (width == 0f) return

        paint.color = color
        textPaint.color = pageBackground
        if (showProgress) {
            paint.style = Paint.Style.STROKE
            paint.color = paint.color
            paint.strokeWidth = strokeWidth
            paint.strokeCap = Paint.Cap.ROUND
            textPaint.color = color

            // draw progress
            arcRect.set(
                strokeRadius,
                strokeRadius,
                width - strokeRadius,
                width - strokeRadius
            )
            canvas.drawArc(arcRect, -90f, progress * 360f, false, paint)

            // toInt truncates, so a progress of 0.456 shows "45%".
            val text = "${(progress * 100).toInt()}%"
            textPaint.textSize = smallTextSize
            // The percentage baseline sits textOffset below the label's baseline, which is drawn
            // at the end with the same center and textHeight.
            canvas.drawText(text, radius, radius + textHeight / 2 + textOffset, textPaint)
        } else {
            paint.style = Paint.Style.FILL
            canvas.drawCircle(radius, radius, radius, paint)
        }

        textPaint.textSize = textSize
        // Putting the baseline at center plus half the text height roughly centers the label
        // vertically. In progress mode it shares that center with the percentage line.
        canvas.drawText(text, radius, radius + textHeight / 2, textPaint)
    }
}
