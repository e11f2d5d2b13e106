package app.syterio.donut

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * A ring of coloured sections, one per dataset, each as long as its amount's share of cap; the
 * sections start at the top and run clockwise.
 */
class DonutProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var cap: Float = 1f
        set(value) {
            field = value
            invalidate()
        }

    private val data = mutableListOf<DonutDataset>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val rect = RectF()

    /** Replaces the sections with sets. */
    fun submitData(sets: List<DonutDataset>) {
        data.clear()
        data.addAll(sets)
        invalidate()
    }

    fun clear() {
        data.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = min(width, height) * 0.1f
        paint.strokeWidth = stroke
        rect.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        var start = -90f
        for (set in data) {
            val sweep = if (cap > 0f) 360f * set.amount / cap else 0f
            paint.color = set.color
            canvas.drawArc(rect, start, sweep, false, paint)
            start += sweep
        }
    }
}
