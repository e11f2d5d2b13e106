/*
 * A custom view that draws one rounded rectangle, inset from the canvas edges, in `color` at full
 * opacity: filled when `filled` is true, outlined otherwise. Changing `color` or `filled` does not
 * redraw the view, so a new value only shows at the next `onDraw`.
 */
package nian.so.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import nian.so.R
import nian.so.helper.toPixelF

class ColorSelectedBox(context: Context, attr: AttributeSet?) : View(context, attr, 0) {
    private val bounds = RectF(0f, 0f, 0f, 0f)
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    var color: Int = Color.WHITE
    val alpha: Int = 255
    val inset = R.dimen.space_0_5.toPixelF()
    val radius = R.dimen.space_1_5.toPixelF()
    var filled = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = canvas.width.toFloat()
        val h = canvas.height.toFloat()

        paint.color = color
        // Setting `color` also sets the paint's alpha, so this line must come after it to force
        // full opacity.
        paint.alpha = alpha

        // The inset shrinks all four sides. For example, on a 40 px canvas with a 2 px inset, the
        // box spans 2 to 38 on each axis.
        bounds.set(inset, inset, w - inset, h - inset)
        // Filled box when selected, outline otherwise
        if (filled) {
            paint.style = Paint.Style.FILL
            canvas.drawRoundRect(bounds, radius, radius, paint)
        } else {
            paint.style = Paint.Style.STROKE
            canvas.drawRoundRect(bounds, radius, radius, paint)
        }

    }
}
