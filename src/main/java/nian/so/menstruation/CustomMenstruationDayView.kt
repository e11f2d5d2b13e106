/*
 * Draws one calendar day as a rounded tile, coloured by the day's state, with an optional flow bar
 * near the bottom. Callers set isRecord and isPrediction, and their setters keep status in step so
 * that a record wins over a prediction. Callers set flow directly. onDraw reads status and flow,
 * fills the tile, then draws the bar over it. One Paint, one RectF and one Path are reused across
 * draws.
 */
package nian.so.menstruation

import nian.so.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import compat.ColorResolver
import nian.so.helper.toPixelF

class CustomMenstruationDayView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    companion object {
        const val TYPE_NONE = 0
        const val TYPE_TYPE1 = 1
        const val TYPE_TYPE2 = 2
        const val TYPE_TYPE3 = 3

        const val FLOW_HAS = 1
        const val FLOW_BLOCK = 2
    }

    /**
     * Picks the tile colour in onDraw, and any value other than 1, 2 or 3 gives the default
     * colour. For example, isPrediction = 2 with no record gives 2, and a later isRecord = 3 gives
     * 3.
     */
    var status: Int = TYPE_NONE
    /**
     * The bar is drawn only for FLOW_HAS or FLOW_BLOCK, and both are drawn the same way.
     */
    var flow: Int = 0

    /** The day's recorded state (0 none); it colours the tile ahead of a prediction. */
    var isRecord: Int = 0
        set(value) { field = value; status = if (value != 0) value else isPrediction }

    /** The day's predicted state (0 none); it colours the tile when nothing is recorded. */
    var isPrediction: Int = 0
        set(value) { field = value; status = if (isRecord != 0) isRecord else value }

    private val paint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    private val rect = RectF()
    private val path = Path()

    private val ratio = R.dimen.ratio3.toPixelF()
    private val radius = R.dimen.dpOf6.toPixelF()

    private val colorType1 = ColorResolver.resolveColor(context, R.color.calendar_menstruation_record_1)
    private val colorType2 = ColorResolver.resolveColor(context, R.color.calendar_menstruation_record_2)
    private val colorType3 = ColorResolver.resolveColor(context, R.color.calendar_menstruation_record_3)
    private val colorDefault = ColorResolver.resolveColor(context, R.color.mihoyo_divider_color)
    private val colorFlow = ColorResolver.resolveColor(context, R.color.calendar_menstruation_flow_has_block)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) return

        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()

        if (width == 0f) return

        if (status == TYPE_TYPE1) {
            paint.color = colorType1
        } else if (status == TYPE_TYPE2) {
            paint.color = colorType2
        } else if (status == TYPE_TYPE3) {
            paint.color = colorType3
        } else {
            paint.color = colorDefault
        }

        rect.set(0f, 0f, width, height)

        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        canvas.drawPath(path, paint)

        if (flow == FLOW_HAS || flow == FLOW_BLOCK) {
            // The bar is inset by a twelfth of the width and is centred four fifths of the way
            // down, with a half-height of a twentieth of the height. On a 60 by 100 canvas it
            // spans x 5 to 55 and y 75 to 85.
            val w = width.div(12f)
            val h = height.div(20f)
            val y = height.minus(height.div(5f))
            paint.color = colorFlow
            // The right edge follows the view's own width
            rect.set(w, y - h, this.width.minus(w), y + h)
            path.reset()
            path.addRoundRect(rect, radius, radius, Path.Direction.CW)
            canvas.drawPath(path, paint)
        }
    }

}
