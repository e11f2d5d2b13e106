package nian.so.money

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import nian.so.R
import nian.so.helper.ThemeStore

/**
 * A bar that fills its height from the bottom: percent 0 to 100, in color. An out bar (useAsOut)
 * takes the outlay colour unless a colour is given.
 */
class VerticalProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var percent: Int = 0
    var color: Int = ThemeStore.accentColor(context)
    private var barWidth = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * value is a fraction, 0.25 fills a quarter; a width of 0 keeps the view's own width.
     */
    @JvmOverloads
    fun setData(value: Double, color: Int = this.color, width: Float = 0f) {
        percent = (value * 100).toInt().coerceIn(0, 100)
        this.color = color
        barWidth = width
        invalidate()
    }

    fun useAsOut() {
        color = ContextCompat.getColor(context, R.color.money_outlay)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = color
        val w = if (barWidth > 0f) barWidth.coerceAtMost(width.toFloat()) else width.toFloat()
        val left = (width - w) / 2f
        val top = height - height * percent / 100f
        canvas.drawRect(left, top, left + w, height.toFloat(), paint)
    }

    companion object {
        @JvmStatic
        fun setProgressAndColor(bar: VerticalProgressBar, value: Double, color: Int) {
            bar.setData(value, color)
        }
    }
}
