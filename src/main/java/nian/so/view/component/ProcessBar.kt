/*
 * Draws a row of seven day cells from a DreamProcess list, with the day-of-month text in each
 * cell. setDreamProcess replaces the list and redraws. In onDraw, current entries use
 * highlightColor and other entries use the divider colour, and the cell for today is a circle
 * instead of a rounded square. setMainColor only stores the colour, so it appears on the next
 * redraw.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import compat.ColorResolver
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.helper.dfDD
import nian.so.helper.toPixelF
import org.threeten.bp.LocalDate

class ProcessBar(context: Context, attr: AttributeSet?) : View(context, attr, 0) {

    private val dreamProcesses = ArrayList<DreamProcess>()
    /**
     * Fixed when the view is constructed, so if the view outlives the day, the cell marked as
     * today does not move.
     */
    private val today = LocalDate.now()
    /**
     * Zero is fully transparent, so current cells are invisible until setMainColor is called.
     */
    private var highlightColor = 0

    private val rect = RectF(0f, 0f, 0f, 0f)
    private val paint = Paint()
    private val accentColor: Int
    private val startMargin: Float
    private val itemWidth: Float
    private val itemPadding: Float
    private val radius: Float
    private val inactiveDayColor: Int
    private val dayTextSize: Float
    private val dayTop: Float
    private val todayTextColor: Int
    private val dayTextColor: Int

    init {
        paint.isAntiAlias = true
        accentColor = ThemeStore.accentColor(context)
        paint.color = accentColor
        startMargin = toPixelF(R.dimen.item_choosed_stroke)
        itemWidth = toPixelF(R.dimen.dream_view_path_width)
        itemPadding = toPixelF(R.dimen.dream_view_path_padding)
        radius = toPixelF(R.dimen.rounded_radius)
        inactiveDayColor = ColorResolver.resolve(context, R.color.divider_color)
        dayTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
        dayTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)
        todayTextColor = ColorResolver.resolve(context, R.color.bg_white)
        dayTextColor = ColorResolver.resolve(context, R.color.content_color)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Any list size other than seven draws nothing.
        if (dreamProcesses.size != 7) {
            return
        }
        paint.color = accentColor
        for (index in 0..6) {
            val process = dreamProcesses[index]
            // Cells step by itemWidth + itemPadding; for example, index 2 starts at startMargin +
            // 2 * (itemWidth + itemPadding).
            val start: Float = startMargin + index * (itemWidth + itemPadding)
            val centerX = start + itemWidth / 2
            // A square cell of side itemWidth at the top of the view.
            rect.set(start, 0f, start + itemWidth, itemWidth)

            val day = process.day.format(dfDD)
            val isToday = process.day == today

            if (process.current) {

                paint.color = highlightColor
                paint.style = Paint.Style.FILL
                if (isToday) {
                    // The circle is centred on half the canvas height, while the squares span 0 to
                    // itemWidth, so the two shapes line up only when the view is itemWidth tall.
                    canvas.drawCircle(centerX, canvas.height / 2f, itemWidth / 2f, paint)
                } else {
                    canvas.drawRoundRect(rect, radius, radius, paint)
                }

                paint.textSize = dayTextSize
                paint.color = todayTextColor
                paint.textAlign = Paint.Align.CENTER
                // dayTop is the text baseline, 16dp from the top, centred on the cell.
                canvas.drawText(day, centerX, dayTop, paint)

            } else {

                paint.color = inactiveDayColor
                paint.style = Paint.Style.FILL

                if (isToday) {
                    canvas.drawCircle(centerX, canvas.height / 2f, itemWidth / 2f, paint)
                } else {
                    canvas.drawRoundRect(rect, radius, radius, paint)
                }

                paint.textSize = dayTextSize
                paint.color = dayTextColor
                paint.textAlign = Paint.Align.CENTER
                canvas.drawText(day, centerX, dayTop, paint)

            }
        }
    }

    fun setDreamProcess(array: List<DreamProcess>) {
        dreamProcesses.clear()
        // The entries are copied into the view's own list, so later changes to the caller's list
        // do not affect what is drawn.
        dreamProcesses.addAll(array)
        invalidate()
    }

    fun setMainColor(color: Int) {
        highlightColor = color
    }
}
