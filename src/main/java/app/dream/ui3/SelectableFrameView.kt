package app.dream.ui3

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import nian.so.helper.ThemeStore

/**
 * Frame behind a text size option; while showSelected is set it draws a border in the accent
 * colour.
 */
class SelectableFrameView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var showSelected = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showSelected) {
            paint.color = ThemeStore.accentColor(context)
            val inset = paint.strokeWidth / 2
            canvas.drawRect(inset, inset, width - inset, height - inset, paint)
        }
    }
}
