/*
 * Imitates a tap on a view's ripple foreground by setting the pressed state, waiting 30 ms and
 * clearing it, then invoking the callback.
 */
package app.dream.ui3

import nian.so.R
import android.graphics.drawable.RippleDrawable
import android.view.View
import kotlinx.coroutines.delay

class RippleFeedbackJob(val view: View?, val callback: () -> Unit) {
    suspend fun run() {
        val rd = view?.foreground ?: return
        if (rd is RippleDrawable) {
            // 模拟一个短暂的水波扩散
            rd.state = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
            delay(30)
            rd.state = intArrayOf()
            // Reached only when the foreground is a RippleDrawable. A null view, a missing
            // foreground or any other drawable skips the callback.
            callback()
        }

    }
}
