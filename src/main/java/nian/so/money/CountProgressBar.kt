/*
 * Draws progress as one round-capped horizontal stroke across the vertical middle of the view. Its
 * length is percent of the canvas width minus a margin, and its color is read again at each draw.
 */
package nian.so.money

import sa.nian.so.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import nian.so.helper.ThemeStore
import nian.so.helper.toPixel
import nian.so.helper.toPixelF

class CountProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    /**
     * Read as 0 to 100 in onDraw; values above 100 are drawn as given.
     */
    var percent = 0  // 完成的百分比

    private var width: Int = 0
    private var height: Int = 0

    private val paint = Paint()

    var color = ThemeStore.storeAccentColor
    private val strokeWidth = R.dimen.common_space_4.toPixelF()
    private val margin = R.dimen.common_space_4.toPixel()

    init {
        val defaultColorId = paint.color
        paint.apply {
            color = defaultColorId
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = this@CountProgressBar.strokeWidth
            this.strokeCap = Paint.Cap.ROUND
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        width = canvas.width
        height = canvas.height

        // Example: a 300 px canvas with a 12 px margin gives p = 288, so percent 50 ends the line
        // at x = 144.
        val p = width - margin
        val pFloat = percent / 100f * p

        // Copied into the paint on every draw, so a new color shows at the next redraw.
        paint.apply {
            color = this@CountProgressBar.color
        }

        canvas.drawLine(0f, height / 2f, pFloat, height / 2f, paint)
    }
}
