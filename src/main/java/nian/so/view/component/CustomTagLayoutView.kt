/*
 * Shows a FrameLayout whose own drawing is a card-colored rounded rectangle with a blurred glow
 * around its outside edge. Children are drawn over it. onSizeChanged records the view's size, and
 * onDraw uses it, drawing nothing until both sides are nonzero. The rectangle is inset 20 pixels
 * on every side, leaving room for the 20-pixel blur to spread toward the bounds.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import sa.nian.so.R

/**
 * 标签布局
 */
class CustomTagLayoutView : FrameLayout {

    private lateinit var paint: Paint
    private lateinit var paintBg: Paint
    private var bgShadowColor = 0
    private var corner = 0f

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // A ViewGroup skips onDraw by default, so this is needed for the background to appear at
        // all.
        setWillNotDraw(false)
        // BlurMaskFilter 需要软件绘制才有外阴影
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        initPaint()
        bgShadowColor = ContextCompat.getColor(context, R.color.black)
        corner =
            resources.getDimensionPixelOffset(R.dimen.dpOf2).toFloat()
    }


    private fun initPaint() {
        paint = Paint().apply {
            this.isAntiAlias = true
            this.style = Paint.Style.FILL
            this.color = ContextCompat.getColor(context, R.color.text_main)
            // An OUTER blur paints only outside the shape, so the glow falls in the 20-pixel
            // margin and not on the card face.
            this.maskFilter =
                BlurMaskFilter(
                    20f, BlurMaskFilter.Blur.OUTER
                )
        }


        paintBg = Paint().apply {
            this.isAntiAlias = true
            this.style = Paint.Style.FILL
            this.color = ContextCompat.getColor(context, R.color.card)
            this.isAntiAlias = true
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawFilter = PaintFlagsDrawFilter(
            0,
            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        )
        // Before the first layout the size is still 0, and the rectangle would have negative
        // extent.
        if (cWidth == 0 || cHeight == 0) return
        // For a 200 by 100 view the rectangle runs from (20, 20) to (180, 80).
        val rect = RectF(20f, 20f, cWidth.minus(20f), cHeight.minus(20f))
        canvas.drawRoundRect(
            rect,
            corner,
            corner,
            paint
        )
        // The card fill is drawn second so that it sits on top of the glow layer.
        canvas.drawRoundRect(
            rect,
            corner,
            corner,
            paintBg
        )
    }

    private var cWidth = 0
    private var cHeight = 0

    var rect = RectF()


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Saved here so that onDraw can size the rectangle without measuring.
        cWidth = w
        cHeight = h
    }


}
