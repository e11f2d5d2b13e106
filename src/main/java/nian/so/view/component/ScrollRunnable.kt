/*
 * Sets the fast scroller handle's visibility when run: kind 0 always hides it, and any other kind
 * follows the scroller's state ordinal, hiding on 0 and showing on 1.
 */
package nian.so.view.component

import android.view.View

class ScrollRunnable(
    private val scroller: RecyclerViewFastScroller,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val unused = RecyclerViewFastScroller.m
                this.scroller.handleImageView.visibility = View.GONE
            }
            else -> {
                val unused = RecyclerViewFastScroller.m
                // Example: a state whose ordinal is 1 makes the handle visible.
                when (this.scroller.state.ordinal) {
                    0 -> this.scroller.handleImageView.visibility = View.GONE
                    1 -> this.scroller.handleImageView.visibility = View.VISIBLE
                    else -> {
                        this.scroller.recyclerView
                        throw NullPointerException()
                    }
                }
            }
        }
    }
}
