/*
 * Draws a rounded rectangle over a RelativeLayout in one of three states: a divider-coloured
 * outline, an accent outline, or an accent fill. The use* methods set the selected, filled and
 * color state and invalidate, and onDraw reads that state to choose the paint style, stroke width
 * and corner radius.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import compat.ColorResolver
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.helper.toPixelF

class NianRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0) {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The JVM name keeps the generated setter from clashing with View.setSelected(boolean), which
     * takes the same signature.
     */
    @set:JvmName("setSelectedFlag") var selected = false
    var filled = false

    private var lineWidth = 0f
    private var radius = 0f
    private var color = ThemeStore.storeAccentColor

    /** The colour of the outline or fill. */
    var accentColor: Int
        get() = color
        set(value) {
            color = value
        }
    private val rect = RectF()

    /** The accent outline. */
    fun useAccent(color: Int = ThemeStore.storeAccentColor) {
        selected = true
        filled = false
        this.color = color
        invalidate()
    }

    /** The divider-coloured outline. */
    fun useNormal() {
        // filled and color are left as they were, so setting selected back to true directly brings
        // back the previous fill and colour.
        selected = false
        invalidate()
    }

    /** Filled with the given colour. */
    fun useSolidAccent(color: Int) {
        selected = true
        filled = true
        this.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = canvas.width
        val height = canvas.height

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = lineWidth
        // The radius is reset on every draw, so a radius used for the filled state does not carry
        // over to the outline states.
        radius = toPixelF(R.dimen.small_card_radius)

        if (selected) {
            paint.color = color
            lineWidth = toPixelF(R.dimen.item_choosed_stroke)

            if (filled) {
                paint.style = Paint.Style.FILL
                radius = toPixelF(R.dimen.item_choosed_fill_radius)
            }
        } else {
            paint.color = ColorResolver.resolve(context, R.color.divider_color)
            lineWidth = toPixelF(R.dimen.line_width)
        }
        paint.strokeWidth = lineWidth

        // Insetting by the stroke width on each side keeps the stroke inside the canvas, where it
        // would otherwise be cut off at the edges.
        rect.apply {
            left = lineWidth
            right = width - lineWidth
            top = lineWidth
            bottom = height - lineWidth
        }

        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    companion object {
        const val UNSET = 0
    }

}
