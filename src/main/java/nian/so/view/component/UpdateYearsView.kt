/*
 * Draws rowCount year blocks, each a grid of 7 rows by 54 columns of day boxes, plus a gradient
 * circle at the top-left and a gradient square at the bottom-right. Callers fill data, which is
 * the view's own list, and set spanCount. The first onDraw works out the cell geometry from the
 * canvas width, and each draw then shades every shown box by its stepSize in a randomly chosen
 * colour.
 */
package nian.so.view.component

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import nian.so.R
import nian.so.helper.toPixelF
import nian.so.tools.DayBox

class UpdateYearsView(context: Context, attr: AttributeSet?) : View(context, attr, 0) {

    private val colors = ArrayList<Int>()

    private val rect = RectF(0f, 0f, 0f, 0f)

    private val boxRadius: Float
    private val circleSize: Float
    private val roundSize: Float

    private val emptyColor: Int

    private val paint: Paint
    private val paintGradient: Paint

    private val columnCount = 4
    /**
     * Exposed as spanCount, this is the number of year blocks stacked vertically.
     */
    private var rowCount = 4

    private var cellSize = 0f // 格子之间的间隔
    private var gridWidth = 0f // 单个格子的长宽
    private var topOffset = 0f // 起始位置的间距
    private var gridHeight = 0f // 网格高
    private var halfGap = 0f // 每块之间的间距

    private val days = ArrayList<DayBox>()

    /** The day boxes to draw, filled by UpdateYearsJob. */
    val data: ArrayList<DayBox> get() = days

    /** The number of year blocks drawn. */
    var spanCount: Int
        get() = rowCount
        set(value) { rowCount = value }

    /**
     * A new colour is picked at random from these twelve on every draw.
     */
    init {
        colors.add(ContextCompat.getColor(context, R.color.highlight_color))
        colors.add(ContextCompat.getColor(context, R.color.card_color))
        colors.add(ContextCompat.getColor(context, R.color.cut_color))

        colors.add(ContextCompat.getColor(context, R.color.vice_color))
        colors.add(ContextCompat.getColor(context, R.color.trans100_text_color_primary))
        colors.add(ContextCompat.getColor(context, R.color.vice_color_light))

        colors.add(ContextCompat.getColor(context, R.color.colorPink))
        colors.add(ContextCompat.getColor(context, R.color.colorPinkDark))
        colors.add(ContextCompat.getColor(context, R.color.colorOrange))

        colors.add(ContextCompat.getColor(context, R.color.colorGreen))
        colors.add(ContextCompat.getColor(context, R.color.colorBlue))
        colors.add(ContextCompat.getColor(context, R.color.colorPurple))

        boxRadius = toPixelF(R.dimen.item_choosed_stroke)
        circleSize = toPixelF(R.dimen.gradient_circle_size)
        roundSize = toPixelF(R.dimen.small_card_radius)

        // inactive
        emptyColor = ContextCompat.getColor(context, R.color.feeling_tag_normal)

        val style = Paint.Style.FILL

        paint = Paint()
        paint.isAntiAlias = true
        paint.style = style
        paint.color = colors[0]

        paintGradient = Paint()
        paintGradient.isAntiAlias = true
        paintGradient.style = style
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = canvas.width.toFloat()
        val h = canvas.height.toFloat()

        // The geometry is computed once, on the first draw with a non-zero width, and is not
        // recomputed if the size changes later.
        if (cellSize == 0f) {
            // 54 columns of 4-unit boxes with 53 one-unit gaps fill the width exactly; for w =
            // 1080 this gives 1080 / 269 ≈ 4.01 px per unit.
            cellSize = w / (columnCount * 54 + 53)
            gridWidth = columnCount * cellSize
            // Seven rows of a box plus a gap: 35 units, about 140.5 px in the 1080 example.
            gridHeight = (cellSize + gridWidth) * 7
            halfGap = gridHeight / 2L
            topOffset = circleSize * 2L
        }

        if (cellSize != 0f && days.isNotEmpty()) {
            // The step between boxes, a box plus a gap (5 units), is used both across and down.
            val startX = cellSize * (columnCount + 1)
            // Blocks are spaced by a grid height plus half of one again, i.e. 52.5 units.
            val startY = gridHeight + halfGap

            val firstColor = colors.random()
            val alpha = Color.alpha(firstColor)
            // Each channel is raised by 20% and capped at 255; for example, 200 becomes 240 and
            // 230 becomes 255.
            val red = Math.round(Color.red(firstColor) * 1.2f)
            val green = Math.round(Color.green(firstColor) * 1.2f)
            val blue = Math.round(Color.blue(firstColor) * 1.2f)
            val nextColor = Color.argb(alpha, Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255))

            val gradientEffect = LinearGradient(
                0f,
                0f,
                circleSize,
                circleSize,
                firstColor,
                nextColor,
                Shader.TileMode.CLAMP
            )

            paintGradient.shader = gradientEffect
            val offset = circleSize / 2L
            // A circle of diameter circleSize fills the top-left corner.
            canvas.drawCircle(
                offset,
                offset,
                offset,
                paintGradient
            )

            val targetLeft = w - circleSize
            val targetTop = h - circleSize

            // A circleSize square sits flush with the bottom-right corner.
            rect.set(targetLeft, targetTop, targetLeft + circleSize, targetTop + circleSize)

            val gradientEffect2 = LinearGradient(
                w - circleSize,
                h - circleSize,
                w,
                h,
                firstColor,
                nextColor,
                Shader.TileMode.CLAMP
            )

            paintGradient.shader = gradientEffect2
            canvas.drawRoundRect(rect, roundSize, roundSize, paintGradient)

            // target walks days block by block, then row by row, then column by column, so days
            // needs at least rowCount × 378 entries or the indexing throws.
            var target = 0

            (0 until rowCount).forEach { i ->
                val rectTop = topOffset + i * startY
                for (k in 0..6) {
                    for (j in 0..53) {
                        val rectCurrentTop = rectTop + (startX * k)
                        val rectLeft = startX * j
                        rect.set(
                            rectLeft,
                            rectCurrentTop,
                            rectLeft + gridWidth,
                            rectCurrentTop + gridWidth
                        )
                        val box = days[target]

                        // Setting the colour also resets alpha to firstColor's alpha, so the
                        // previous box's alpha does not carry over.
                        paint.color = firstColor

                        if (box.show) {
                            // The step decides the shade: 0 draws the empty colour at alpha 204, 1
                            // or 2 draws at 153, 3 at 204, and anything else, negatives included,
                            // at 255.
                            when (box.stepSize) {
                                0 -> {
                                    paint.color = emptyColor
                                    paint.alpha = 204
                                }
                                1, 2 -> {
                                    paint.alpha = 153
                                }
                                3 -> {
                                    paint.alpha = 204
                                }
                                else -> {
                                    paint.alpha = 255
                                }
                            }

                            canvas.drawRoundRect(rect, boxRadius, boxRadius, paint)
                        }
                        // Hidden boxes still use up an index, so they leave gaps while the
                        // positions stay aligned.
                        target += 1
                    }
                }
            }
        }
    }

}
