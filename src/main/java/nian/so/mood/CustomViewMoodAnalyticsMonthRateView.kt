package nian.so.mood

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.mood.clockValues

/**
 * The share of each of the five mood levels as one bar, each part in its level's colour; with no
 * moods the bar is light grey.
 */
class CustomViewMoodAnalyticsMonthRateView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var counts = IntArray(5)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setPercentages(values: IntArray) {
        counts = values.copyOf()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = (12 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = counts.sum()
        if (total <= 0) {
            paint.color = Color.LTGRAY
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            return
        }
        var left = 0f
        counts.forEachIndexed { i, n ->
            val w = width * n / total.toFloat()
            paint.color = clockValues[i]
            canvas.drawRect(left, 0f, left + w, height.toFloat(), paint)
            left += w
        }
    }
}
