package nian.so.mood

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A day's moods as one upright capsule, split top to bottom into equal parts in the order the
 * moods were recorded; with no moods it is light grey.
 */
class CustomViewMoodCapsuleView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var colors: List<Int> = emptyList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setColors(values: List<Int>) {
        colors = values
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = width / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.save()
        val path = android.graphics.Path().apply { addRoundRect(rect, r, r, android.graphics.Path.Direction.CW) }
        canvas.clipPath(path)
        if (colors.isEmpty()) {
            canvas.drawColor(Color.LTGRAY)
        } else {
            val part = height / colors.size.toFloat()
            colors.forEachIndexed { i, c ->
                paint.color = c
                canvas.drawRect(0f, part * i, width.toFloat(), part * (i + 1), paint)
            }
        }
        canvas.restore()
    }
}
