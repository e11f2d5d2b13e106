/*
 * Draws a two-layer, pill-shaped progress bar. onDraw fills secondaryProgress first, then draws
 * progress on top from the same left edge. Wherever progress is smaller, the secondary colour
 * shows beyond it.
 */
package nian.so.menstruation

import nian.so.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import compat.ColorResolver
import nian.so.helper.toPixelF

class CustomMenstruationProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    /**
     * Percentage of the width, drawn on top.
     */
    var progress: Float = 0f
    /**
     * Percentage of the width, drawn underneath.
     */
    var secondaryProgress: Float = 0f

    private val paint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    private val rect = RectF()
    private val path = Path()

    private val radius = R.dimen.ratio3.toPixelF()

    private val progressColor = ColorResolver.resolveColor(context, R.color.calendar_menstruation_pro_1)
    private val secondaryColor = ColorResolver.resolveColor(context, R.color.calendar_menstruation_pro_2)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) return

        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()

        if (width == 0f) return

        // A corner radius of half the height gives round ends whatever the bar's length.
        val r = height.div(2f)

        // Secondary bar
        val w = width.times(secondaryProgress)
        // Converts percent to pixels: a 200 px wide canvas with secondaryProgress 75 gives a bar
        // 150 px long.
        rect.set(0f, 0f, w.div(100f), height)
        path.reset()
        paint.color = secondaryColor
        path.addRoundRect(rect, r, r, Path.Direction.CW)
        canvas.drawPath(path, paint)

        // Primary bar over it
        canvas.run {
            rect.set(0f, 0f, width.times(progress).div(100f), height)
            path.reset()
            paint.color = progressColor
            path.addRoundRect(rect, r, r, Path.Direction.CW)
            drawPath(path, paint)
        }
    }

}
