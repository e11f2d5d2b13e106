package nian.so.mood

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * One mood record as a row of five dots, one per mood level; the dot at [selectedIndex] is
 * filled with [selectedColor], the others stay light grey.
 */
class CustomViewMoodAnalyticsListView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var selectedIndex = -1
    var selectedColor = Color.GRAY

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val slot = width / 5f
        val radius = minOf(slot, height.toFloat()) / 2f * 0.7f
        for (i in 0 until 5) {
            paint.color = if (i == selectedIndex) selectedColor else Color.LTGRAY
            canvas.drawCircle(slot * i + slot / 2f, height / 2f, radius, paint)
        }
    }
}
