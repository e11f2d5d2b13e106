/*
 * Draws up to eight horizontal coloured bars, one for each index of percentages, each labelled at
 * its right end with the matching entry of counts. Callers fill both public lists and then request
 * a redraw. onDraw reads the two lists in parallel by index, so counts must have at least as many
 * entries as percentages. Each bar's length is its percentage of the view width less a right
 * margin, and its row sits at an odd multiple of rowSpacing. Entries whose count is null or zero
 * draw nothing, and indexes above seven are ignored.
 */
package nian.so.view.component

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import nian.so.R
import nian.so.helper.toPixel
import nian.so.helper.toPixelF

class DreamStepCountProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    private val linePaint = Paint()
    private val textPaint = Paint()
    /**
     * Values from 0 to 100 set the bar lengths. Any Number is accepted and truncated by toInt, so
     * 42.9 draws as 42, and values above 100 run past the track.
     */
    val percentages = mutableListOf<Number>()
    /**
     * Parallel to percentages by index: gives the text drawn after each bar, and a null or 0 entry
     * hides that bar.
     */
    val counts = mutableListOf<Long?>()

    /**
     * Refreshed from the canvas on every draw.
     */
    private var width: Int = 0
    /**
     * One colour per row, for indexes 0 to 7, used for both the line and its label.
     */
    private val stepColor0 = ContextCompat.getColor(context, R.color.level_step_0)
    private val stepColor1 = ContextCompat.getColor(context, R.color.level_step_1)
    private val stepColor2 = ContextCompat.getColor(context, R.color.level_step_2)
    private val stepColor3 = ContextCompat.getColor(context, R.color.level_step_3)
    private val stepColor4 = ContextCompat.getColor(context, R.color.level_step_4)
    private val stepColor5 = ContextCompat.getColor(context, R.color.level_step_5)
    private val stepColor6 = ContextCompat.getColor(context, R.color.level_step_6)
    private val stepColor7 = ContextCompat.getColor(context, R.color.level_step_7)

    private val strokeWidth = toPixelF(R.dimen.normal_spacing)
    /**
     * Subtracted from the canvas width, which leaves room to the right of a full-length bar for
     * its count text.
     */
    private val rightMargin = toPixel(20, resources)
    /**
     * Vertical unit for row placement: row i is centred at rowSpacing * (2i + 1), which leaves one
     * unit of gap between rows.
     */
    private val rowSpacing = toPixelF(R.dimen.normal_spacing)
    private val textOffsetX = toPixelF(R.dimen.normal_spacing)
    /**
     * Added to the row's y, so the label baseline sits slightly below the line's centre.
     */
    private val textOffsetY = toPixelF(R.dimen.small_spacing)

    init {
        linePaint.color = linePaint.color
        linePaint.isAntiAlias = true
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = strokeWidth
        // Round caps extend each line past both its ends by half the stroke width.
        linePaint.strokeCap = Paint.Cap.ROUND

        textPaint.color = textPaint.color
        textPaint.isAntiAlias = true
        textPaint.textSize = toPixel(8, resources)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        width = canvas.width
        val height = canvas.height

        // Example: a 320 px canvas with a 40 px rightMargin gives a 280 px track.
        val lineWidth = width - rightMargin

        percentages.forEachIndexed { index, any ->
            val percentage = any.toInt()
            // Throws if counts is shorter than percentages.
            val count = counts[index]
            //不显示0
            if (count == null || count == 0L) {
                return@forEachIndexed
            }
            // Example: 50 percent of a 280 px track ends the bar at x = 140, and the label then
            // starts at 140 + textOffsetX.
            val stop = (percentage.toFloat() / 100 * lineWidth)
            // The index picks both the colour and the row. Row y is rowSpacing times 1, 3, 5 and
            // so on, up to 15.
            when (index) {
                0 -> {
                    linePaint.color = stepColor0
                    canvas.drawLine(0F, rowSpacing, stop, rowSpacing, linePaint)
                    textPaint.color = stepColor0
                    // A null count returned earlier in this pass, so the unwrap here always finds
                    // a value.
                    canvas.drawText(counts[index]!!.toString(), stop + textOffsetX, rowSpacing + textOffsetY, textPaint)
                }
                1 -> {
                    linePaint.color = stepColor1
                    textPaint.color = stepColor1
                    canvas.drawLine(0F, rowSpacing * 3, stop, rowSpacing * 3, linePaint)
                    canvas.drawText(counts[index]!!.toString(), stop + textOffsetX, rowSpacing * 3 + textOffsetY, textPaint)
                }
                2 -> {
                    linePaint.color = stepColor2
                    textPaint.color = stepColor2
                    canvas.drawLine(0F, rowSpacing * 5, stop, rowSpacing * 5, linePaint)
                    canvas.drawText(counts[index]!!.toString(), stop + textOffsetX, rowSpacing * 5 + textOffsetY, textPaint)
                }
                3 -> {
                    linePaint.color = stepColor3
                    textPaint.color = stepColor3
                    canvas.drawLine(0F, rowSpacing * 7, stop, rowSpacing * 7, linePaint)
                    canvas.drawText(counts[index]!!.toString(), stop + textOffsetX, rowSpacing * 7 + textOffsetY, textPaint)
                }
                4 -> {
                    linePaint.color = stepColor4
                    textPaint.color = stepColor4
                    canvas.drawLine(0F, rowSpacing * 9, stop, rowSpacing * 9, linePaint)
                    canvas.drawText(counts[index]!!.toString(), stop + textOffsetX, rowSpacing * 9 + textOffsetY, textPaint)
                }
                5 -> {
                    linePaint.color = stepColor5
                    textPaint.color = stepColor5
                    canvas.drawLine(0F, rowSpacing * 11, stop, rowSpacing * 11, linePaint)
                    canvas.drawText(counts[index]!!.toString(), stop + textOffsetX, rowSpacing * 11 + textOffsetY, textPaint)
                }
                6 -> {
                    linePaint.color = stepColor6
                    textPaint.color = stepColor6
                    canvas.drawLine(0F, rowSpacing * 13, stop, rowSpacing * 13, linePaint)
                    canvas.drawText(counts[index]!!.toString(), stop + textOffsetX, rowSpacing * 13 + textOffsetY, textPaint)
                }
                7 -> {
                    linePaint.color = stepColor7
                    textPaint.color = stepColor7
                    canvas.drawLine(0F, rowSpacing * 15, stop, rowSpacing * 15, linePaint)
                    canvas.drawText(counts[index]!!.toString(), stop + textOffsetX, rowSpacing * 15 + textOffsetY, textPaint)
                }
                else -> {

                }
            }
        }
    }
}
