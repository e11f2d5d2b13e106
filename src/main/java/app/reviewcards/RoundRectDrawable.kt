package app.reviewcards

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A card's rounded background: its padding and corner radius, and whether it is inset for compat
 * padding and for the corner overlap; updateBounds recomputes the drawn rectangle.
 */
class RoundRectDrawable(color: Int, radius: Float) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply { this.color = color }
    private val rect = RectF()
    var padding = 0f
    var radius = radius
    var insetForPadding = false
    var insetForRadius = true

    fun updateBounds(bounds: Rect?) {
        val r = bounds ?: getBounds()
        rect.set(r.left.toFloat(), r.top.toFloat(), r.right.toFloat(), r.bottom.toFloat())
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateBounds(bounds)
    }

    override fun draw(canvas: Canvas) = canvas.drawRoundRect(rect, radius, radius, paint)
    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
