package nian.so.mood

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * One month as a grid of seven columns, one cell a day. A day's cell takes the colours recorded
 * that day, read from [gradients] under its day offset ([offset] is the offset of the 1st), split
 * into equal vertical bands; a day without moods stays light grey.
 */
class CustomViewMoodAnalyticsMonthView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var gradients: Map<Long, IntArray> = emptyMap()
    var offset = 0L
    var daysInMonth = 30

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val rows = (daysInMonth + 6) / 7
        setMeasuredDimension(w, w / 7 * rows)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = width / 7f
        val gap = cell * 0.1f
        for (day in 0 until daysInMonth) {
            val left = (day % 7) * cell + gap
            val top = (day / 7) * cell + gap
            val size = cell - 2 * gap
            val colors = gradients[offset + day]
            if (colors == null || colors.isEmpty()) {
                paint.color = Color.LTGRAY
                canvas.drawRect(left, top, left + size, top + size, paint)
            } else {
                val band = size / colors.size
                colors.forEachIndexed { i, c ->
                    paint.color = c
                    canvas.drawRect(left, top + band * i, left + size, top + band * (i + 1), paint)
                }
            }
        }
    }
}
