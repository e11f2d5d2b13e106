/*
 * Deletes the fragment's current step off the main thread, then announces the change by event and
 * refreshes the clock without a toast.
 */
package app.clock.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.event.StepClockInfoNewEvent
import org.greenrobot.eventbus.EventBus

/**
 * 删除记录后通知刷新（协程版本）
 */
suspend fun clockInfoRefreshCoroutine(fragment: StepEditFragment) {
    // withContext suspends until the delete returns, so the event below is only posted after it.
    withContext(Dispatchers.IO) {
        deleteStepCoroutine2(fragment)
    }
    delay(200)
    EventBus.getDefault().post(StepClockInfoNewEvent())
    fragment.refreshClock(toast = false, switchTo = false)
}
