package nian.so.mood

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A day's moods as one circle, split into equal slices in the order the moods were recorded;
 * with no moods it is light grey.
 */
class CustomViewMoodCircleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var colors: List<Int> = emptyList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()

    fun setColors(values: List<Int>) {
        colors = values
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height).toFloat()
        oval.set((width - size) / 2f, (height - size) / 2f, (width + size) / 2f, (height + size) / 2f)
        if (colors.isEmpty()) {
            paint.color = Color.LTGRAY
            canvas.drawOval(oval, paint)
            return
        }
        val sweep = 360f / colors.size
        colors.forEachIndexed { i, c ->
            paint.color = c
            canvas.drawArc(oval, -90f + sweep * i, sweep, true, paint)
        }
    }
}
