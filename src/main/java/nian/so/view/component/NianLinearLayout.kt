/*
 * A LinearLayout that draws a rounded border whose look comes from three flags. selected chooses
 * the accent colour over translucent black. thick chooses the wider of two stroke widths. filled,
 * which only selectWithColor sets, turns the selected shape into a solid fill with a different
 * corner radius. The public methods set flags and invalidate. onDraw resolves the widths on first
 * use and picks one of two paints.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import compat.ColorResolver
import nian.so.R
import nian.so.helper.ThemeStore
import nian.so.helper.toPixelF

class NianLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Used only for the unselected outline.
     */
    val paintLine: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect: RectF = RectF()

    internal var selected = false
    /**
     * Only ever set to true, by selectWithColor. deselect leaves it set, so a later select() draws
     * the filled shape again.
     */
    private var filled = false
    /**
     * Changing thick or selected directly does not redraw until something invalidates the view.
     */
    internal var thick = false
    private var thickStrokeWidth: Float = 0F
    private var thinStrokeWidth: Float = 0F
    private var thinUnselectedWidth: Float = 0F
    private var thickUnselectedWidth: Float = 0F
    /**
     * Also sets how far the border rect is inset from each edge.
     */
    private var currentStrokeWidth = 0F
    private var cornerRadius = 0F
    /**
     * Read once at construction. Later changes to the stored accent apply only through
     * selectWithColor or by setting it.
     */
    internal var accentColor = ThemeStore.getStoreAccentColor()

    fun select() {
        selected = true
        invalidate()
    }

    fun deselect() {
        selected = false
        invalidate()
    }

    /**
     * Sets the fill flag and colour before select(), so the redraw that select() requests already
     * uses them.
     */
    fun selectWithColor(@ColorInt color: Int) {
        filled = true
        accentColor = color
        select()
        invalidate()
    }

    /** The accent border, as select(). */
    fun useAccent() = select()

    /** The faint border, as deselect(). */
    fun useNormal() = deselect()

    /** Filled with the given colour, as selectWithColor. */
    fun useSolidAccent(@ColorInt color: Int) = selectWithColor(color)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = canvas.width
        val height = canvas.height

        // Widths are resolved on the first draw and then cached; zero marks a width that has not
        // been resolved yet.
        if (thickStrokeWidth == 0F) {
            thickStrokeWidth = toPixelF(R.dimen.stroke_3)
        }
        if (thinStrokeWidth == 0F) {
            thinStrokeWidth = toPixelF(R.dimen.stroke_2)
        }
        if (thickUnselectedWidth == 0F) {
            thickUnselectedWidth = toPixelF(R.dimen.stroke_25)
        }
        if (thinUnselectedWidth == 0F) {
            thinUnselectedWidth = toPixelF(R.dimen.stroke_05)
        }

        paint.style = Paint.Style.STROKE
        // Reset on every draw because the filled branch replaces it.
        cornerRadius = toPixelF(R.dimen.normal_spacing)

        paintLine.style = Paint.Style.STROKE
        paintLine.color = ColorResolver.resolve(context, R.color.translucent_black_10)

        if (selected) {
            paint.color = accentColor
            // Selected uses stroke_3 or stroke_2 and unselected uses stroke_25 or stroke_05,
            // chosen by thick.
            currentStrokeWidth = if (thick) thickStrokeWidth else thinStrokeWidth

            if (filled) {
                // FILL paints the whole shape, but the rect is still inset by currentStrokeWidth.
                paint.style = Paint.Style.FILL
                cornerRadius = toPixelF(R.dimen.hide_spacing)
            }
        } else {
            paint.color = ColorResolver.resolve(context, R.color.translucent_black_10)
            currentStrokeWidth = if (thick) thickUnselectedWidth else thinUnselectedWidth
        }
        paint.strokeWidth = currentStrokeWidth
        paintLine.strokeWidth = currentStrokeWidth

        rect.left = currentStrokeWidth
        rect.right = width - currentStrokeWidth
        rect.top = currentStrokeWidth
        rect.bottom = height - currentStrokeWidth

        // paintLine draws the unselected look and paint draws the selected one; both were given
        // the same stroke width above.
        if (!selected) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paintLine)
        } else {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        }
    }
}
