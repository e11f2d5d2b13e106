/*
 * Draws an analog clock face with 60 ticks, the numbers 1 to 12 on every fifth tick, and hour and
 * minute hands for the current local time. onMeasure makes the view square from the given width
 * and sizes the radius so the dial stroke fits. onDraw works on a canvas translated to the centre
 * and rotates it for each tick and hand, using save/restore so a hand's rotation does not carry
 * into the next step. One Paint is shared, so each section sets its own stroke, style and colour
 * before drawing. Each draw schedules the next redraw and passes the time it drew to the listener.
 */
package nian.so.tools

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.Style.FILL
import android.graphics.Paint.Style.STROKE
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import compat.ColorResolver
import nian.so.R
import nian.so.helper.toPixelF
import org.threeten.bp.LocalDateTime

class CustomizeSystemClockView(
    context: Context, attributeSet: AttributeSet?
) : View(context, attributeSet, 0) {
    private val hourHandWidth = R.dimen.dimen_4.toPixelF()
    private val minuteHandWidth = R.dimen.dimen_3.toPixelF()
    private val handCornerRadius = 10F * 2

    private var clockListener: ((LocalDateTime) -> Unit)? = null
    private val textPadding: Float = R.dimen.dimen_1_1.toPixelF()
    private val dialStrokeWidth: Float = R.dimen.dimen_1_1.toPixelF()
    private val bigScaleLength = 50

    /**
     * 小刻度长度
     */
    private val smallScaleLength = 25
    /**
     * Stay 0 until onMeasure runs, so the centre translation in onDraw depends on measurement
     * happening first.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Used only until onMeasure replaces it with a value derived from the measured width.
     */
    private var radius = 300f
    private val mPaint: Paint by lazy { Paint() }
    private val mRect: Rect by lazy { Rect() }

    init {
        mPaint.textSize = 35f
        mPaint.typeface = Typeface.DEFAULT_BOLD
        mPaint.isAntiAlias = true
    }

    /**
     * 短针颜色
     */
    private val hourHandColor = ColorResolver.resolveColor(context, R.color.customizeSystemClockView_129)

    /**
     * 长针颜色
     */
    private val minuteHandColor = ColorResolver.resolveColor(context, R.color.customizeSystemClockView_127)
    /**
     * Replaced at the start of every onDraw, so the hands and the listener see the same instant.
     */
    private var current: LocalDateTime = LocalDateTime.now()
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.translate((viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
        current = LocalDateTime.now()

        //画表盘
        mPaint.strokeWidth = dialStrokeWidth
        mPaint.color = Color.GRAY
        mPaint.style = STROKE
        canvas.drawCircle(0f, 0f, radius, mPaint)
        // Sixty 6-degree turns add up to a full 360 degrees, so after the loop the canvas points
        // at 12 o'clock again and the hands can rotate from zero.
        for (a in 1..60) {
            //旋转画布到每一个刻度
            canvas.rotate(6F, 0f, 0f)
            //如果是大刻度
            if (a % 5 == 0) {
                mPaint.strokeWidth = 4f
                canvas.drawLine(0f, -radius, 0f, -radius + bigScaleLength, mPaint)
                //保存状态
                canvas.save()
                //画文字
                mPaint.strokeWidth = 1f
                mPaint.style = FILL
                // The text bounds give the size of the number, which is used both to push it
                // inward and to centre it.
                mPaint.getTextBounds((a / 5).toString(), 0, (a / 5).toString().length, mRect)
                //平移画布到刻度处
                canvas.translate(
                    0f,
                    -radius + textPadding + bigScaleLength + (mRect).height() / 2
                )
                //由于绘制文字是从左下角开始，所以需要偏移一定的距离
                canvas.rotate((a * -6).toFloat())
                canvas.drawText(
                    (a / 5).toString(),
                    -mRect.width() / 2f,
                    mRect.height().toFloat() / 2,
                    mPaint
                )
                // Drops the translate and counter-rotation but keeps the loop's cumulative tick
                // rotation.
                canvas.restore()
            }  //this is the minute line

            else {
                mPaint.strokeWidth = 2f
                //画刻度
                canvas.drawLine(0f, -radius, 0f, (-radius + smallScaleLength), mPaint)
            }
        }

        // 获取到时分秒
        val hour = current.hour
        val minute = current.minute
        val secondVal = current.second

        // 需要换算的
        val min: Float = minute.toFloat()
        val sec: Float = secondVal.toFloat()

        //绘制时针
        canvas.save()
        // 换算成小时刻度
        // 换算成小时刻度, 先加上分到小时的部分, 再转换到角度, 因为是 30度 对应 1 小时, 所以要除 12.
        val rotateDeg: Float = (hour + min / 60) * 360 / 12
        canvas.rotate(rotateDeg, 0f, 0f)
        // The hand reaches half the radius toward the rim and a sixth past the centre on the
        // opposite side.
        val rectHour = RectF(-hourHandWidth / 2, -radius / 2, hourHandWidth / 2, radius / 6)
        mPaint.color = hourHandColor
        mPaint.style = STROKE
        mPaint.strokeWidth = hourHandWidth
        canvas.drawRoundRect(rectHour, handCornerRadius, handCornerRadius, mPaint)
        canvas.restore()

        //绘制分针
        canvas.save()
        //先加上秒到分的部分, 再转换到角度, 因为是 6度 对应 1 分钟, 所以要除 60.
        val rotateMin: Float = (min + sec / 60) * 360 / 60
        canvas.rotate(rotateMin, 0f, 0f)
        val rectMinute = RectF(-minuteHandWidth / 2, -radius * 3.5F / 5, minuteHandWidth / 2, radius / 6)
        mPaint.color = minuteHandColor
        mPaint.strokeWidth = minuteHandWidth
        canvas.drawRoundRect(rectMinute, handCornerRadius, handCornerRadius, mPaint)
        canvas.restore()

        //绘制小圆点
        canvas.save()
        mPaint.style = FILL
        canvas.drawCircle(0f, 0f, 2 * minuteHandWidth, mPaint)
        val second = current.second
        // 等到本分钟的第 59 秒再重绘, 之后每 200 毫秒重绘一次直到分钟变化.
        if (second < 59) {
            postInvalidateDelayed(((59 - second) * 1000).toLong())
        } else {
            postInvalidateDelayed(200)
        }
        // Runs on every draw, including each 200 ms redraw during second 59.
        clockListener?.invoke(current)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec is ignored, so the view is always as tall as it is wide.
        viewHeight = viewWidth
        // The radius leaves room for the stroke on both sides; a 600 px width with a 3 px stroke
        // gives 297.
        radius = (viewWidth - 2 * dialStrokeWidth) / 2
        setMeasuredDimension(viewWidth, viewWidth)
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setClockListener(run: (LocalDateTime) -> Unit) {
        clockListener = run
    }
}
