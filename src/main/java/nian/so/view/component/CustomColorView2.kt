/*
 * Paints a color swatch: a circle, a square the width of the view, or a full-size rectangle,
 * filled with one color or with a diagonal gradient. Callers set the shape flags, corner radius,
 * color, colors and alpha through the setters, and most setters call invalidate. onDraw reads
 * these fields on each pass. Circle mode returns before the shader and corner radius are applied.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import nian.so.R
import nian.so.helper.toPixelF

class CustomColorView2(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    var circle = false

    val rect = RectF(0f, 0f, 0f, 0f)

    private val smallRadius = toPixelF(R.dimen.dpOf2)
    var circleRound = toPixelF(R.dimen.Radius)

    var colorInt = Color.WHITE
        private set
    var gradient = false

    val colors = arrayListOf<Int>()

    var rectangle = false

    private var paintAlpha = 255

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) {
            return
        }
        // The filter turns on anti-aliasing and bitmap filtering for everything drawn on this
        // canvas during this pass.
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()

        paint.color = colorInt
        // Alpha is set after color because setting a color also replaces the paint's alpha.
        paint.alpha = paintAlpha
        if (circle) {
            // The diameter equals the width, so in a view taller than it is wide the space below
            // the circle stays empty.
            canvas.drawCircle(width / 2, width / 2, width / 2, paint)
            return
        } else if (rectangle) {
            rect.set(0f, 0f, width, height)
        } else {
            rect.set(0f, 0f, width, width)
        }
        // Stop positions are i / (n - 1), so three colors give 0, 0.5 and 1. The gradient ends at
        // (width, width), so in rectangle mode it does not follow the rectangle's own diagonal.
        if (gradient) {
            // Colors are spread evenly along the diagonal
            val shader = LinearGradient(
                0f,
                0f,
                width,
                width,
                colors.toIntArray(),
                FloatArray(colors.size) { i -> (i * (1f / (colors.size - 1))).coerceAtMost(1f) },
                Shader.TileMode.CLAMP
            )
            paint.shader = shader
        } else {
            // Clearing the shader keeps a gradient from an earlier pass from covering the solid
            // color.
            paint.shader = null
        }
        canvas.drawRoundRect(rect, circleRound, circleRound, paint)
    }

    fun showCircle() {
        circle = true
        invalidate()
    }

    /** Rounds the corners by the given radius in pixels. */
    @JvmName("applyCircleRound") fun setCircleRound(round: Float) {
        // The JvmName keeps this function from clashing with the JVM setter that Kotlin generates
        // for the public circleRound property.
        circleRound = round
        invalidate()
    }

    /** A square with only the small corner radius. */
    fun setSquare() {
        circleRound = smallRadius
        invalidate()
    }

    fun showRectangle() {
        rectangle = true
        invalidate()
    }

    fun hideCircle() {
        circle = false
        invalidate()
    }

    /**
     * This changes only the color; gradient keeps its last value.
     */
    fun setCircle(color: Int) {
        circle = true
        this.colorInt = color
        invalidate()
    }

    fun setColor(color: Int) {
        this.colorInt = color
        gradient = false
        invalidate()
    }

    fun setColors(values: List<Int>) {
        // Duplicates are dropped and first-seen order is kept, so [red, red] gives solid red and
        // [red, blue, red] gives a two-stop gradient; an empty list makes values[0] throw.
        val set = values.toSet()
        if (set.size > 1) {
            this.colors.clear()
            this.colors.addAll(set)
            gradient = true
        } else {
            gradient = false
            this.colorInt = values[0]
        }
        invalidate()
    }

    /**
     * Unlike the other setters this one does not invalidate, so the change shows on the next
     * redraw, for example after refresh().
     */
    fun setRectangle(alpha: Int) {
        rectangle = true
        paintAlpha = alpha
    }

    /** Redraws with the values set so far. */
    fun refresh() = invalidate()

}
