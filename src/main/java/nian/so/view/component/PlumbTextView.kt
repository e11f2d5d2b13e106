/*
 * Lays out text in vertical columns. onMeasure works out how many characters fit in one column
 * from the height, cuts each line of the text into columns of that length, and sets the width to
 * the number of columns. onDraw then draws those columns, starting at the right edge. columns is
 * only rebuilt in onMeasure, so drawing shows the split from the latest measure pass.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * Text set upright: characters run top to bottom in columns, and the columns run from right to
 * left (the vertical share cards). A line break starts a new column.
 */
class PlumbTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * The font spacing of this paint is both a column's width and a character's height, so every
     * cell is square.
     */
    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
        color = Color.BLACK
        // Centre alignment makes the x passed to drawText the middle of a column.
        textAlign = Paint.Align.CENTER
    }

    var text: CharSequence = ""
        set(value) {
            field = value
            // The width depends on how many columns the new text needs, so a change of text calls
            // for a fresh measure and not just a redraw.
            requestLayout()
            invalidate()
        }

    private var columns: List<String> = emptyList()

    private fun columnsFor(rows: Int): List<String> =
        text.toString().split('\n').flatMap { line -> if (line.isEmpty()) listOf("") else line.chunked(rows) }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val rowHeight = paint.fontSpacing
        // split always returns at least one element, so empty text gives a longest line of 0,
        // which is raised to 1 row.
        val longest = text.toString().split('\n').maxOf { it.length }.coerceAtLeast(1)
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            (longest * rowHeight).toInt() + paddingTop + paddingBottom
        } else {
            MeasureSpec.getSize(heightMeasureSpec)
        }
        // Example: a 100px inner height with 30px rows gives 3 rows, so "abcde\nfg" becomes the
        // columns "abc", "de" and "fg". An empty line still takes one blank column.
        val rows = ((height - paddingTop - paddingBottom) / rowHeight).toInt().coerceAtLeast(1)
        columns = columnsFor(rows)
        val width = (columns.size * rowHeight).toInt() + paddingLeft + paddingRight
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        val cell = paint.fontSpacing
        columns.forEachIndexed { column, chars ->
            val x = width - paddingRight - cell * column - cell / 2
            // The baseline is the cell's top minus ascent; ascent is negative, so the glyph sits
            // inside its cell.
            chars.forEachIndexed { row, char ->
                canvas.drawText(char.toString(), x, paddingTop + cell * row - paint.ascent(), paint)
            }
        }
    }
}
