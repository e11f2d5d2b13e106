/*
 * Draws group headers for a RecyclerView, using text supplied by an OffsetHead listener, and keeps
 * the current group's header pinned at the top. getItemOffsets reserves decorationHeight above
 * items the listener marks as heads and otherHeight above all others. onDrawOver then paints each
 * visible group's header into that reserved strip. When the first item of the next group scrolls
 * up, the pinned header is pushed off the top instead of being overlapped.
 */
package nian.so.view.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.max

import nian.so.helper.OffsetHead
import nian.so.music.helper.ThemeStore

import sa.nian.so.R

class StickyItemDecoration(
    private val context: Context,
    private val stepStyleId: Int,
    private val listener: OffsetHead

) : RecyclerView.ItemDecoration() {

    private val bgPaint: Paint
    private val textPaint: Paint
    private val decorationHeight: Int
    private val otherHeight: Int
    private val textPaddingLeft: Float

    init {
        bgPaint = Paint()
        bgPaint.isAntiAlias = true
        bgPaint.color = ContextCompat.getColor(context, R.color.background)
        textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.color = ThemeStore.accentColor(context)

        textPaint.textSize = context.resources.getDimension(R.dimen.spOf16)
        textPaint.isFakeBoldText = true
        decorationHeight = context.resources.getDimension(R.dimen.dpOf44).toInt()
        otherHeight = context.resources.getDimension(R.dimen.dpOf12).toInt()
        // Style 2 uses the narrower dpOf16 inset; style 1 and any other id use dpOf24.
        textPaddingLeft = when (stepStyleId) {
            1 -> {
                context.resources.getDimension(R.dimen.dpOf24)
            }

            2 -> {
                context.resources.getDimension(R.dimen.dpOf16)
            }

            else -> {
                context.resources.getDimension(R.dimen.dpOf24)
            }
        }

    }

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDraw(c, parent, state)

    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val count = state.itemCount
        val childCount = parent.childCount

        val left = parent.left + parent.paddingLeft
        val right = parent.right + parent.paddingRight

        if (childCount > 0) {
            // Remembers the last header text drawn, so only the first visible child of each group
            // gets a header.
            var preTxt: CharSequence? = null

            for (i in 0 until childCount) {
                val itemView = parent.getChildAt(i)
                var current = parent.getChildAdapterPosition(itemView)
                // Views without an adapter position (getChildAdapterPosition returns a negative
                // value) are skipped.
                if (current < 0) {
                    continue
                }
                val headTextCurrent = listener.getHead(current)

                if (!TextUtils.equals(preTxt, headTextCurrent)) {
                    var bottom = itemView.bottom
                    // the header sticks to the top unless the next item starts another group and pushes it up
                    val minDrawTop = max(decorationHeight, itemView.top)
                    current += 1
                    if (current < count) {
                        val nextHead = listener.getHead(current)
                        // The header stays at minDrawTop when the next item is in the same group
                        // or this item's bottom is still at or below that line; otherwise it
                        // follows this item's bottom. Example: decorationHeight 44, top -30,
                        // bottom 20, next item in a different group: bottom stays 20, so the
                        // header spans -24 to 20 and is partly off screen.
                        if (TextUtils.equals(headTextCurrent, nextHead) || bottom >= minDrawTop) {
                            bottom = minDrawTop
                        }
                    } else {
                        // The last adapter item has no following item to push against, so its
                        // header just pins.
                        bottom = minDrawTop
                    }
                    c.drawRect(
                        left.toFloat(),
                        bottom.toFloat() - decorationHeight,
                        right.toFloat(),
                        bottom.toFloat(),
                        bgPaint
                    )

                    val fontMetrics = textPaint.fontMetrics

                    // This is the distance from the strip's bottom to the baseline that centres
                    // the font's top-to-bottom extent within decorationHeight.
                    val dy =
                        (decorationHeight.toFloat() - (fontMetrics.bottom - fontMetrics.top)) / 2 + fontMetrics.bottom

                    val baseline = bottom.toFloat() - dy

                    // The colour is read from the listener for every header, overriding the accent
                    // colour set in init.
                    textPaint.color = listener.getTextColor()

                    // The x position is the fixed padding and is not shifted by the parent's left
                    // edge.
                    c.drawText(
                        headTextCurrent,
                        textPaddingLeft, baseline,
                        textPaint
                    )

                    preTxt = headTextCurrent
                }
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // isHead decides which items get the taller gap that onDrawOver fills with a header.
        if (listener.isHead(position)) {
            outRect.top = decorationHeight
        } else {
            outRect.top = otherHeight
        }

    }
}
