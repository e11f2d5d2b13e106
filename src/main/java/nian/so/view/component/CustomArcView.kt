/*
 * Draws a translucent filled circle centred above the view, so only its lower part shows, as an
 * arc along the bottom. Drawing is skipped in the layout editor and when arcHeight is zero;
 * otherwise arcHeight plays no part in the shape.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import nian.so.R
import nian.so.helper.toPixelF

class CustomArcView(context: Context, attrs: AttributeSet?): View(context, attrs, 0) {

    val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.parseColor("#30000000")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode) {
            return
        }
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()
        if (arcHeight == 0f) {
            return
        }
        // The centre sits half a height above the top and the radius is 1.5 heights, so the lowest
        // point lands on the bottom edge: a height of 100 gives a centre at y -50, a radius of 150
        // and a lowest point at y 100.
        canvas.drawCircle(width / 2, -height / 2, height * 1.5f, paint)
    }

    private val smallRadius = toPixelF(R.dimen.dpOf2)

    var arcHeight = toPixelF(R.dimen.Radius)

}
