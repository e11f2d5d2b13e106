/*
 * Draws a horizontal progress bar. A translucent track covers the whole view, and once a non-zero
 * end colour is set, a gradient fill covers progress percent of the width. setProgress stores the
 * values and requests a redraw, and onDraw reads them back from the fields. When rounded is true,
 * both the track and the fill have round ends. Otherwise the track is square and the fill is drawn
 * so that its left end looks square.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import compat.ColorResolver
import nian.so.R
import nian.so.helper.toPixelF

class MileStoneProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    companion object {
        const val defaultValue = 0
    }

    private var progress: Int = 0

    @ColorInt
    private var startColor: Int = 0
    @ColorInt
    private var endColor: Int = 0

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    private val paint: Paint = Paint()

    private val rect = RectF()

    private var rounded: Boolean = true

    @ColorInt
    private val trackColor = ColorResolver.resolve(context, R.color.translucent_black_20)
    private val cornerRadius = toPixelF(R.dimen.normal_spacing)

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.ROUND
    }

    fun setProgress(progress: Int, @ColorInt startColor: Int, @ColorInt endColor: Int, rounded: Boolean) {
        // Negative values are ignored and the previous state is kept. Values above 100 are not
        // clamped here.
        if (progress < 0) return
        this.progress = progress
        this.startColor = startColor
        this.endColor = endColor
        this.rounded = rounded
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        viewWidth = canvas.width
        viewHeight = canvas.height
        if (viewWidth <= 0) return

        rect.set(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())

        paint.color = trackColor
        paint.shader = null
        if (rounded) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        } else {
            canvas.drawRect(rect, paint)
        }

        // An endColor of 0 (the initial value, and also fully transparent black) means no fill, so
        // only the track is drawn until setProgress supplies a non-zero end colour.
        if (0 != endColor) {
            rect.set(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())

            // Example: width 200 and progress 30 give px = 60. The gradient runs over those 60 px,
            // and CLAMP holds endColor past that point.
            val px = viewWidth * progress / 100f
            paint.shader = LinearGradient(
                    0f, 0f, px, 0f, startColor, endColor, Shader.TileMode.CLAMP)
            if (rounded) {
                rect.set(0f, 0f, px, viewHeight.toFloat())
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
            } else {
                // In square mode the rect starts at -cornerRadius, so its left corners fall
                // outside the view. At 100 or more it also runs cornerRadius past the right edge,
                // which squares that end too.
                if (progress >= 100) {
                    rect.set(-cornerRadius, 0f, viewWidth + cornerRadius, viewHeight.toFloat())
                } else {
                    rect.set(-cornerRadius, 0f, px, viewHeight.toFloat())
                }
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
            }
        }
    }
}
