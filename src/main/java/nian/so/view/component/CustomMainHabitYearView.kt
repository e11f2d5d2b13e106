/*
 * Draws one habit's year as a grid: twelve rows, one per month, each with a rounded cell for every
 * day of that month. A cell takes markedColor when habitDays has that day's set and the set holds
 * habitId. Until year and habitId move off their -1 defaults and the view has a width, only the
 * background is drawn. These are plain properties that do not redraw when changed, so callers must
 * invalidate after setting them.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import nian.so.R
import nian.so.helper.toPixelF
import org.threeten.bp.YearMonth

class CustomMainHabitYearView(context: Context, attrs: AttributeSet?) :
    View(context, attrs, 0) {

    var habitId: Long = -1
    var year = -1
    private val paintLazy = lazy {
        Paint()
    }
    private val paint get() = paintLazy.value

    private val textPaintLazy = lazy {
        Paint()
    }
    private val textPaint get() = textPaintLazy.value

    private val textSize =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)

    init {
        paint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        textPaint.textAlign = Paint.Align.CENTER
    }

    val cornerRadius = toPixelF(R.dimen.dpOf2)

    var cellColor = ContextCompat.getColor(context, R.color.outlineColorSmallDark)
    var markedColor = Color.parseColor("#30000000")

    var habitDays = HashMap<Int, Set<Long>>()

    val cellRect = RectF(0f, 0f, 0f, 0f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) return
        // The theme background color is looked up again on every draw.
        val backgroundColor = ContextCompat.getColor(context, R.color.themeHomeColorDark)
        val width = canvas.width.toFloat()
        canvas.drawColor(backgroundColor)

        if (year == -1 || habitId == -1L || width == 0f) {
            return
        }

        // One row per month, one cell per day of the month
        val cellSize = width / 31

        // Each cell fills 80% of its slot, so a 10 px slot draws an 8 px square with a 2 px gap to
        // the right and below.
        val usableSize = 0.8f * cellSize

        for (monthIndex in 0 until 12) {
            val month = YearMonth.of(year, monthIndex + 1)
            for (day in 0 until 31) {
                // YearMonth accounts for leap years, so February draws 28 or 29 cells and the rest
                // of its row stays empty.
                if (day < month.lengthOfMonth()) {
                    val left = day * cellSize
                    val top = monthIndex * cellSize

                    cellRect.set(left, top, left + usableSize, top + usableSize)
                    // Keys count from zero: 5 March has monthIndex 2 and day 4, so its key is 2 *
                    // 31 + 4 = 66.
                    val daysSet = habitDays[monthIndex * 31 + day]
                    if (daysSet != null && daysSet.contains(habitId)) {
                        paint.color = markedColor
                    } else {
                        paint.color = cellColor
                    }

                    canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, paint)
                }
            }
        }
    }
}
