/*
 * Toasts, waits, collapses the app bar, waits again, then scrolls the list to the clock whose step
 * id equals the event value and removes the sticky event.
 */
package app.clock.edit

import nian.so.R
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.delay
import nian.so.App
import nian.so.event.NianLongEvent
import nian.so.helper.scrollToIndexHard

suspend fun BelmeTraFragment.ScrollToEventCoroutine(event: NianLongEvent) {
    App.instance.showToast(0, "跳转条目...")
    delay(1000)
    requireView().findViewById<AppBarLayout>(R.id.m_appbar).setExpanded(false)
    delay(400)
    var index = -1
    for (i in stepClocks.indices) {
        val clock = stepClocks[i]
        if (clock!!.stepWithDream.step.id == event.value) {
            index = i
            break
        }
    }
    // Nothing scrolls when the match is index 0 or when nothing matches, since index stays -1.
    if (index > 0) {
        recyclerView.scrollToIndexHard(index, 0)
    }
    org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event)
}
