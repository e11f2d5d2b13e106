/*
 * Draws a one-week strip of seven equal columns from weekDays: each entry's columnIndex picks its
 * column, and its data items supply colors and types. Each onDraw paints the background, works out
 * all geometry from the current canvas size, then branches on displayMode. Mode 1 draws a dot per
 * item with a line from the dot down to the bottom edge. Mode 2 draws only full-height lines and
 * skips those numbered below currentPosition. Nothing here invalidates the view when weekDays,
 * displayMode or currentPosition change, so changes show at the next draw.
 */
package nian.so.date

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.countdown.ui.CountDownDayEvent
import nian.so.R
import nian.so.helper.ScreenHelper
import nian.so.helper.getStrColor

class CustomCountDownCalendarWeekView(context: Context, attrs: AttributeSet?) :
    View(context, attrs, 0) {

    /**
     * Geometry cache rewritten at the start of every onDraw that has data, so values from an
     * earlier size never survive a resize.
     */
    private var cellWidth = 0f
    private var cellHalfWidth = 0f
    private var centerY = 0f
    private var canvasHeight = 0f
    private var dotRadius = 0f
    private var innerDotRadius = 0f
    private var lineSpan = 0f

    /**
     * Made on first use; the init block below reads paint, so the Paint exists once construction
     * ends.
     */
    private val lazyPaint: Lazy<Paint> = lazy {
        Paint()
    }

    private val paint by lazyPaint

    /**
     * One dp in pixels, used as the stroke width of every vertical line.
     */
    private val lazyLineWidth: Lazy<Float> = lazy {
        ScreenHelper.dp2px(context, 1f)
    }

    private val lineWidth by lazyLineWidth

    /**
     * Same color resource as the background, so an inner dot drawn with it punches a hole and a
     * type 1 item shows as a ring.
     */
    private val lazyCenterColor = lazy { context.getColor(R.color.day_bg_color) }

    private val centerColor by lazyCenterColor

    /**
     * Runs after the property initializers above, so the lazy delegates already exist; reading
     * paint and lineWidth here creates them.
     */
    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.strokeWidth = lineWidth
    }

    /**
     * Days to draw, each with a columnIndex and a list of items; draw order, and in mode 2 the
     * line numbering, follows this list rather than the column order.
     */
    val weekDays = mutableListOf<CountDownDayEvent>()

    /**
     * 1: dots with lines
     * 2: lines only, starting at currentPosition
     * any other value: nothing is drawn
     */
    var displayMode = -1

    /**
     * Read only in mode 2: the running number, counted from 1, of the first line to draw; 1 or
     * below draws every line.
     */
    var currentPosition = -1L

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // In the layout editor's preview nothing is drawn, not even the background.
        if (isInEditMode) {
            return
        }
        canvas.drawColor(context.getColor(R.color.day_bg_color))
        val width = canvas.width
        // Example: a 700 by 40 px canvas gives cellWidth 100, cellHalfWidth 50, centerY 20,
        // dotRadius 10, innerDotRadius 5 and lineSpan 5.
        if (weekDays.size > 0) {
            cellWidth = width / 7f
            canvasHeight = canvas.height.toFloat()
            cellHalfWidth = cellWidth / 2
            centerY = canvas.height / 2f
            dotRadius = centerY / 2f
            innerDotRadius = dotRadius / 2f
            lineSpan = dotRadius / 2f
        } else {
            // No data set, do nothing
            return
        }

        if (displayMode == 1) {
            weekDays.forEach { day ->
                val size = day.data.size
                val dayBean = day.data
                val column = day.columnIndex
                when (size) {
                    1 -> {
                        // One item sits in the middle of its cell: column 2 with cellWidth 100
                        // gives x = 250.
                        val x = column * cellWidth + cellHalfWidth
                        if (dayBean.size == 0) return@forEach
                        paint.color = dayBean[0].color.getStrColor()
                        // The dot's diameter is half the view height, and its line runs from the
                        // center down to the bottom edge.
                        canvas.drawCircle(x, centerY, dotRadius, paint)
                        canvas.drawLine(x, centerY, x, canvasHeight, paint)
                        // Type 1 items get a background-colored inner dot; the paint color is set
                        // again before the next item, so the change does not carry over.
                        if (dayBean[0].type == 1) {
                            paint.color = centerColor
                            canvas.drawCircle(x, centerY, innerDotRadius, paint)
                        }
                    }
                    // Two items split the cell in thirds: column 2 gives x = 233.3 and 266.7.
                    2 -> {
                        if (dayBean.size < 2) return@forEach

                        // 1
                        var x = column * cellWidth + cellWidth / 3
                        paint.color = dayBean[0].color.getStrColor()
                        canvas.drawCircle(x, centerY, dotRadius, paint)
                        canvas.drawLine(x, centerY, x, canvasHeight, paint)
                        if (dayBean[0].type == 1) {
                            paint.color = centerColor
                            canvas.drawCircle(x, centerY, innerDotRadius, paint)
                        }

                        // 2
                        x = column * cellWidth + cellWidth * 2 / 3
                        paint.color = dayBean[1].color.getStrColor()
                        canvas.drawCircle(x, centerY, dotRadius, paint)
                        canvas.drawLine(x, centerY, x, canvasHeight, paint)
                        if (dayBean[1].type == 1) {
                            paint.color = centerColor
                            canvas.drawCircle(x, centerY, innerDotRadius, paint)
                        }
                    }
                    // Three items split the cell in quarters: column 2 gives x = 225, 250 and 275.
                    3 -> {
                        if (dayBean.size < 3) return@forEach

                        // 1
                        var x = column * cellWidth + cellWidth / 4
                        paint.color = dayBean[0].color.getStrColor()
                        canvas.drawCircle(x, centerY, dotRadius, paint)
                        canvas.drawLine(x, centerY, x, canvasHeight, paint)
                        if (dayBean[0].type == 1) {
                            paint.color = centerColor
                            canvas.drawCircle(x, centerY, innerDotRadius, paint)
                        }

                        // 2
                        x = column * cellWidth + cellWidth * 2 / 4
                        paint.color = dayBean[1].color.getStrColor()
                        canvas.drawCircle(x, centerY, dotRadius, paint)
                        canvas.drawLine(x, centerY, x, canvasHeight, paint)
                        if (dayBean[1].type == 1) {
                            paint.color = centerColor
                            canvas.drawCircle(x, centerY, innerDotRadius, paint)
                        }

                        // 3
                        x = column * cellWidth + cellWidth * 3 / 4
                        paint.color = dayBean[2].color.getStrColor()
                        canvas.drawCircle(x, centerY, dotRadius, paint)
                        canvas.drawLine(x, centerY, x, canvasHeight, paint)
                        if (dayBean[2].type == 1) {
                            paint.color = centerColor
                            canvas.drawCircle(x, centerY, innerDotRadius, paint)
                        }
                    }
                    else -> {
                        // Four or more items, and empty lists, land here; sizes 1 to 3 are caught
                        // above, so size - 1 is never 0, and an empty list yields a step but no
                        // iteration.
                        val initialOffset = dotRadius * 3 / 2
                        val startX = column * cellWidth + initialOffset
                        val reverseOffset = (column + 1) * cellWidth - initialOffset
                        // Items spread evenly between points 1.5 dot radii in from each cell edge:
                        // 5 items in column 2 give startX 215, reverseOffset 285, step 17.5, so x
                        // = 215, 232.5, 250, 267.5, 285.
                        val step = (reverseOffset - startX) / (dayBean.size - 1)
                        dayBean.forEachIndexed { index, dayWeekBean ->
                            val x = index * step + startX
                            paint.color = dayWeekBean.color.getStrColor()
                            canvas.drawCircle(x, centerY, dotRadius, paint)
                            canvas.drawLine(x, centerY, x, canvasHeight, paint)
                            if (dayWeekBean.type == 1) {
                                paint.color = centerColor
                                canvas.drawCircle(x, centerY, innerDotRadius, paint)
                            }
                        }
                    }
                }
            }
        } else if (displayMode == 2) {
            // Counts every line of the week; only those from currentPosition on are drawn
            var number = 0
            // number runs across the whole week in list order and is raised before each test, so
            // the first line is 1; with currentPosition 3 and days of 2 then 1 items, only the
            // third line is drawn.
            weekDays.forEach { day ->
                val dayBean = day.data
                val size = dayBean.size
                val column = day.columnIndex
                when (size) {
                    1 -> {
                        number++
                        if (number < currentPosition) return@forEach
                        val x = column * cellWidth + cellHalfWidth
                        paint.color = dayBean[0].color.getStrColor()
                        // In this mode lines span the full height from the top edge, with no dots.
                        canvas.drawLine(x, 0f, x, canvasHeight, paint)
                    }
                    2 -> {
                        number++
                        if (number >= currentPosition) {
                            val x = column * cellWidth + cellWidth / 3
                            paint.color = dayBean[0].color.getStrColor()
                            canvas.drawLine(x, 0f, x, canvasHeight, paint)
                        }
                        number++
                        if (number >= currentPosition) {
                            val x = column * cellWidth + cellWidth * 2 / 3
                            paint.color = dayBean[1].color.getStrColor()
                            canvas.drawLine(x, 0f, x, canvasHeight, paint)
                        }
                    }
                    3 -> {
                        number++
                        if (number >= currentPosition) {
                            val x = column * cellWidth + cellWidth / 4
                            paint.color = dayBean[0].color.getStrColor()
                            canvas.drawLine(x, 0f, x, canvasHeight, paint)
                        }
                        number++
                        if (number >= currentPosition) {
                            val x = column * cellWidth + cellWidth * 2 / 4
                            paint.color = dayBean[1].color.getStrColor()
                            canvas.drawLine(x, 0f, x, canvasHeight, paint)
                        }
                        number++
                        if (number >= currentPosition) {
                            val x = column * cellWidth + cellWidth * 3 / 4
                            paint.color = dayBean[2].color.getStrColor()
                            canvas.drawLine(x, 0f, x, canvasHeight, paint)
                        }
                    }
                    else -> {
                        // Uses lineSpan instead of dotRadius, so the edge inset is 0.75 dot
                        // radius: in the 40 px example, column 2 gives startX 207.5 and
                        // reverseOffset 292.5.
                        val initialOffset = lineSpan * 3 / 2
                        val startX = column * cellWidth + initialOffset
                        val reverseOffset = (column + 1) * cellWidth - initialOffset
                        val step = (reverseOffset - startX) / (dayBean.size - 1)
                        // Each item counts toward number even when skipped, so an item's number
                        // does not depend on currentPosition.
                        dayBean.forEachIndexed { index, dayWeekBean ->
                            number++
                            if (number < currentPosition) return@forEachIndexed
                            val x = index * step + startX
                            paint.color = dayWeekBean.color.getStrColor()
                            canvas.drawLine(x, 0f, x, canvasHeight, paint)
                        }
                    }
                }
            }
        }
    }
}
