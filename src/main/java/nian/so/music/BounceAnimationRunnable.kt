/*
 * Runnable that animates a floating action button back to full scale and full opacity over 200
 * milliseconds.
 */
package nian.so.music

import android.animation.TimeInterpolator
import android.view.animation.AccelerateInterpolator
import com.google.android.material.floatingactionbutton.FloatingActionButton

internal class BounceAnimationRunnable(private val button: FloatingActionButton): Runnable {

    override fun run() {
        button.animate()
            .setDuration(200)
            .setInterpolator(AccelerateInterpolator() as TimeInterpolator)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .alpha(1.0f)
            .start()
    }
}
