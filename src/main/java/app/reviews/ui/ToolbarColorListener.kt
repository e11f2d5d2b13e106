package app.reviews.ui

import android.animation.ValueAnimator
import androidx.appcompat.widget.Toolbar
import nian.so.R

/**
 * Paints the reviews page's toolbar with each colour of the animation from the old page's colour
 * to the new one.
 */
class ToolbarColorListener(private val fragment: ReviewsPagerFragment) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Skipped once the view is gone, as the tab listener does before it starts the animation.
        val view = fragment.view ?: return
        view.findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(animation.animatedValue as Int)
    }
}
