/*
 * Draws one ten-minute slot of a day as a horizontal grey strip and paints over it the part of
 * each Min10BarItem's time range that falls inside that slot. Each item carries its own
 * dayStartTime and index, which pick the slot. Start and end are computed as fractions of the slot
 * and scaled to the view width. setBar replaces the items and asks for a redraw.
 */
package nian.so.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import compat.ColorResolver
import nian.so.R
import nian.so.helper.toPixelF

class CustomMin10BarView : View {
    private val bars = ArrayList<Min10BarItem>()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
    }

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val width = toPixelF(R.dimen.dpOf2)
    private val cornerRadius = toPixelF(R.dimen.dpOf4)
    private val rect = RectF(0F,0F,0F,0F)

    private val tenMinutesMillis: Int = 10 * 60 * 1000

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val viewWidth = canvas.width.toFloat()
        val viewHeight = canvas.height.toFloat()

        if (viewWidth == 0F) {
            return
        }
        val backgroundColor: Int = ColorResolver.getColor(context, R.color.md_grey_200)
        canvas.drawColor(backgroundColor)

        if (bars.isNotEmpty()) {
            // the view spans the ten-minute slot starting at dayStartTime + index * tenMinutesMillis
            for (bar in bars) {
                paint.color = bar.color


                var start : Float
                var end : Float

                // A range that begins before the slot is drawn from the left edge if it reaches
                // into the slot. A range that ends before the slot begins gets start and end 0,
                // which is a zero-width rectangle.
                if ( bar.timeStart < ( bar.dayStartTime + bar.index * tenMinutesMillis) ) {

                    if (bar.timeEnd >= bar.dayStartTime + bar.index * tenMinutesMillis) {
                        start = 0F

                        if (bar.timeEnd >= bar.dayStartTime + bar.index * tenMinutesMillis && bar.timeEnd <= bar.dayStartTime + (bar.index+1) * tenMinutesMillis) {
                            val tmp = bar.timeEnd - (bar.dayStartTime + bar.index * tenMinutesMillis)
                            end = 1F * tmp / (1F * tenMinutesMillis)
                        } else {
                            // A range that runs past the slot's end fills to the right edge.
                            end = 1F
                        }

                    } else {
                        start = 0F
                        end = 0F
                    }

                } else {
                    // Example with dayStartTime 0 and index 3: the slot runs from 1,800,000 to
                    // 2,400,000 ms, so a range from 2,100,000 to 3,000,000 gives start 0.5 and end
                    // 1, and the right half is painted.
                    if (bar.timeStart >= bar.dayStartTime + bar.index * tenMinutesMillis && bar.timeStart <= bar.dayStartTime + (bar.index+1) * tenMinutesMillis) {
                        val startTmp = bar.timeStart - (bar.dayStartTime + bar.index * tenMinutesMillis)
                        start = 1F * startTmp / (1F * tenMinutesMillis)
                        if (bar.timeEnd >= bar.dayStartTime + bar.index * tenMinutesMillis && bar.timeEnd <= bar.dayStartTime + (bar.index+1) * tenMinutesMillis) {
                            val endTmp = bar.timeEnd - (bar.dayStartTime + bar.index * tenMinutesMillis)
                            end = 1F * endTmp / (1F * tenMinutesMillis)
                        } else {
                            end = 1F
                        }
                    } else {
                        // A range that starts after the slot ends gets start and end 0 and shows
                        // nothing.
                        start = 0F
                        end = 0F
                    }
                }

                val startX = start * viewWidth
                val endX = end * viewWidth

                rect.left = startX
                rect.top = 0F
                rect.right = endX
                rect.bottom = viewHeight
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

            }
        }
    }

    fun setBar(bar: List<Min10BarItem>) {
        bars.clear()
        bars.addAll(bar)
        invalidate()
    }

}
