/*
 * Draws a vertical progress bar that grows down from the top. A translucent rounded track fills
 * the view and, when endColor is non-zero, a gradient fill is drawn with a centred label just
 * below the fill's end. Callers set the public progress, colours and label and must request a
 * redraw themselves, because these properties have no setters that invalidate. A full bar uses
 * only part of the height, leaving room for the label underneath.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import compat.ColorResolver
import nian.so.R
import nian.so.helper.toPixelF

class MileStoneProgressVBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    View(context, attrs, 0) {

    var progress: Int = 0

    @ColorInt
    var startColor: Int = 0

    @ColorInt
    var endColor: Int = 0

    private var viewWidth: Int = 0

    private val fillPaint = Paint()
    private val textPaint = Paint()

    private val rect = RectF()
    var label = "-"

    @ColorInt
    private val trackColor = ColorResolver.resolve(context, R.color.translucent_black_20)
    private val cornerRadius = toPixelF(R.dimen.normal_spacing)
    private val textSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics
    )
    private val textOffset = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics
    )

    init {
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL
        fillPaint.strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        viewWidth = canvas.width
        val viewHeight = canvas.height
        if (viewWidth <= 0) return

        val graphHeight = viewHeight * 0.9 //10%空余给文字

        rect.set(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        fillPaint.color = trackColor
        fillPaint.shader = null
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)

        if (0 != endColor) {
            // Example: height 200 and progress 50 give graphHeight 180, py 90, and a label
            // baseline at 90 + textOffset.
            val py = graphHeight * progress / 100f
            // The gradient runs top to bottom over just the filled part.
            fillPaint.shader = LinearGradient(
                0f, 0f, 0f, py.toFloat(), startColor, endColor, Shader.TileMode.CLAMP
            )
            rect.set(0f, 0f, viewWidth.toFloat(), py.toFloat())
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)

            //draw text
            textPaint.textSize = textSize
            // The label uses the end colour, so it matches the bottom of the fill.
            textPaint.color = endColor
            textPaint.textAlign = Paint.Align.CENTER
            // A label of exactly "0" is hidden. The default "-" is drawn.
            if (label != "0") {
                canvas.drawText(
                    label,
                    viewWidth / 2f,
                    (py + textOffset).toFloat(),
                    textPaint
                )
            }
        }
    }
}
