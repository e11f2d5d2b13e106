/*
 * Draws a date tile: a rounded square outline sized from the view's width and, when date is set,
 * the day of the month in bold with the month name below it, both centred. Setting date
 * invalidates the view, so the tile redraws on its own; with a null date only the outline is
 * drawn. Colors, text sizes and text positions are resolved once, when the view is built.
 */
package nian.so.view.component

import nian.so.calendar.CalendarStore
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import nian.so.R
import nian.so.helper.toPixelF
import org.threeten.bp.LocalDateTime

class CustomLocalDateView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    val paint = Paint().apply {
        isAntiAlias = true
    }
    val rect = RectF(0f, 0f, 0f, 0f)

    val strokeInset = toPixelF(R.dimen.StrokeInset)
    val cornerRadius = toPixelF(R.dimen.Radius)

    val dayColor = ContextCompat.getColor(context, R.color.textColorDark)
    val monthColor = ContextCompat.getColor(context, R.color.textColorMonth)
    val borderColor = ContextCompat.getColor(context, R.color.emptyCircleColor)

    val dayTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    val monthTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    /**
     * dayTextY and monthTextY are baselines measured from the top of the view, because drawText
     * places its y at the text baseline.
     */
    val dayTextY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, resources.displayMetrics)
    val monthTextY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = canvas.width.toFloat()
        paint.style = Paint.Style.STROKE
        paint.color = borderColor
        // Both sides come from the width, so the outline stays square even in a taller view.
        rect.set(strokeInset, strokeInset, width - strokeInset, width - strokeInset)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        // One paint serves both the outline and the text, so the style goes back to FILL here and
        // each text property is set again before each line is drawn.
        paint.style = Paint.Style.FILL
        date?.let {
            paint.color = dayColor
            paint.textSize = dayTextSize
            paint.textAlign = Paint.Align.CENTER
            paint.typeface = Typeface.DEFAULT_BOLD
            canvas.drawText(it.dayOfMonth.toString(), width / 2, dayTextY, paint)
            paint.color = monthColor
            paint.textSize = monthTextSize
            paint.textAlign = Paint.Align.CENTER
            paint.typeface = Typeface.DEFAULT
            // monthValue runs from 1 to 12, so monthsName needs twelve entries, indexed 0 to 11.
            canvas.drawText(CalendarStore.monthsName[it.monthValue - 1], width / 2, monthTextY, paint)
        }
    }

    var date: LocalDateTime? = null
        set(value) {
            field = value
            invalidate()
        }

}
