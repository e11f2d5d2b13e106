/*
 * For index 0 or 1, moves the week fragment's anchor date back or forward by seven days,
 * recomputes the range and starts a week load. Any other index starts a load without moving. The
 * load gets true after a move and false otherwise.
 */
package app.clock.edit

import android.view.View
import kotlinx.coroutines.launch

/**
 * 控件点击监听器
 *
 * @param index 点击操作
 */
internal class WeekNavClickListener(private val fragment: WeekFragment, private val index: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                // 上一周
                fragment.anchorDate = fragment.anchorDate.minusDays(7)
                fragment.computeRange()
                // The load starts only while loaded is false, and the flag is set before
                // launching. Repeat taps before the flag is cleared still move the range but start
                // no further load.
                if (!fragment.loaded) {
                    fragment.loaded = true
                    fragment.launch { fragment.WeekLoadCoroutine(true) }
                }
            }
            1 -> {
                // 下一周
                fragment.anchorDate = fragment.anchorDate.plusDays(7)
                fragment.computeRange()
                if (!fragment.loaded) {
                    fragment.loaded = true
                    fragment.launch { fragment.WeekLoadCoroutine(true) }
                }
            }
            else -> {
                if (!fragment.loaded) {
                    fragment.loaded = true
                    fragment.launch { fragment.WeekLoadCoroutine(false) }
                }
            }
        }
    }
}
