/*
 * A FrameLayout that strokes a rounded border just inside its edges. The border is either a wider
 * stroke in the stored accent colour or a thin stroke in translucent black, chosen by the accent
 * flag.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import compat.ColorResolver
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.helper.toPixelF

class NianFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect: RectF = RectF()
    /**
     * Setting this directly does not redraw; useAccent and useNormal do.
     */
    var accent: Boolean = false
    private var strokeWidth: Float = 0F

    /** The accent border, redrawn at once. */
    fun useAccent() {
        accent = true
        invalidate()
    }

    /** The faint border, redrawn at once. */
    fun useNormal() {
        accent = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = canvas.width
        val height = canvas.height

        if (accent) {
            // The accent colour and stroke widths are read again on every draw, so a changed
            // stored accent shows at the next redraw.
            paint.color = ThemeStore.getStoreAccentColor()
            strokeWidth = toPixelF(R.dimen.stroke_2)
        } else {
            paint.color = ColorResolver.resolve(context, R.color.translucent_black_10)
            strokeWidth = toPixelF(R.dimen.stroke_05)
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        val radius = toPixelF(R.dimen.normal_spacing)

        // The stroke is centred on the rect's edge, so insetting by the full stroke width keeps it
        // inside the canvas.
        rect.left = strokeWidth
        rect.right = width - strokeWidth
        rect.top = strokeWidth
        rect.bottom = height - strokeWidth

        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
