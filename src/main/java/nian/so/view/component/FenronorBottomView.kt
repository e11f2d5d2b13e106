/*
 * Fills the view with a background colour, then draws two translucent gradient triangles anchored
 * to the bottom-left and bottom-right corners. Each onDraw picks new vertex positions from the
 * four integer ranges and new gradient stops from the colour list, so every redraw looks
 * different. The paint, paths and colours are built once in the constructor and reused on every
 * draw.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import sa.nian.so.R

class FenronorBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private lateinit var paint: Paint

    private lateinit var paintX: Paint
    private lateinit var path1: Path
    private lateinit var path2: Path

    private var bg = 0

    private var linearGradientA: LinearGradient? = null
    private var linearGradientB: LinearGradient? = null
    /**
     * Holds the candidate gradient stops. initPaint adds fourteen entries (the same seven twice),
     * so the size check in onDraw always passes.
     */
    private var colors = ArrayList<Int>()

    init {
        initPaint()
    }

    private fun initPaint() {
        colors.add(Color.parseColor("#59DCE2F1"))
        colors.add(Color.parseColor("#59FAF9DE"))
        colors.add(Color.parseColor("#59FFF2E2"))
        colors.add(Color.parseColor("#59FDE6E0"))
        colors.add(Color.parseColor("#59E3EDCD"))
        colors.add(Color.parseColor("#59E9EBFE"))
        colors.add(Color.parseColor("#59EAEAEF"))

        colors.add(Color.parseColor("#59DCE2F1"))
        colors.add(Color.parseColor("#59FAF9DE"))
        colors.add(Color.parseColor("#59FFF2E2"))
        colors.add(Color.parseColor("#59FDE6E0"))
        colors.add(Color.parseColor("#59E3EDCD"))
        colors.add(Color.parseColor("#59E9EBFE"))
        colors.add(Color.parseColor("#59EAEAEF"))

        bg = ContextCompat.getColor(context, R.color.background)

        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        paintX = Paint()
        path1 = Path()
        path2 = Path()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawColor(bg)
        val w = canvas.width.toFloat()
        val h = canvas.height.toFloat()

        if (colors.size > 0) {
            path1.reset()
            path2.reset()
            // 这是左下的
            path1.moveTo(0f, h)

            // 第一点
            val a1 = a1Random.random() * h
            // A range value divided by 300 gives a fraction of the side. a1Random 100..200 puts
            // this vertex between h/3 and 2h/3; for example, 150 with h = 900 gives y = 450.
            path1.lineTo(0f, a1 / 300f)

            // 第二点
            val a2 = a2Random.random() * w
            // a2Random 200..300 puts the bottom vertex between 2w/3 and w.
            path1.lineTo(a2 / 300f, h)

            // 第三点
            path1.close()

            // The gradient runs from the edge vertex to the bottom vertex. Its two stops are
            // picked independently and may be the same colour.
            linearGradientA = LinearGradient(
                0f,
                a1 / 300f,
                a2 / 300f,
                h,
                colors.random(),
                colors.random(),
                Shader.TileMode.CLAMP
            )
            paint.shader = linearGradientA
            canvas.drawPath(path1, paint)

            // 这是右下的
            path2.moveTo(w, h)

            // 第一点
            val b1 = b1Random.random() * h
            // b1Random 0..200 puts this vertex anywhere from the top-right corner down to 2h/3.
            path2.lineTo(w, b1 / 300f)

            // 第二点
            val b2 = b2Random.random() * w
            // b2Random 0..100 keeps this vertex in the left third, so the right triangle usually
            // overlaps the left one.
            path2.lineTo(b2 / 300f, h)

            // 第三点
            path2.close()

            linearGradientB = LinearGradient(
                w,
                b1 / 300f,
                b2 / 300f,
                h,
                colors.random(),
                colors.random(),
                Shader.TileMode.CLAMP
            )

            // The same paint draws both paths, so its shader must be swapped before the second
            // draw.
            paint.shader = linearGradientB

            canvas.drawPath(path2, paint)
        }
    }

    /**
     * These ranges are initialised after the init block, and only onDraw reads them.
     */
    private val a1Random = 100..200
    private val a2Random = 200..300
    private val b1Random = 0..200
    private val b2Random = 0..100

    fun update() {
    }
}
