/*
 * Saves the note on IO, then posts a clock-info event, shows a toast and refreshes the clock
 * quietly.
 */
package app.clock.edit

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.StepClockInfoNewEvent
import org.greenrobot.eventbus.EventBus

/**
 * 保存并通知刷新（协程版本）
 */
suspend fun saveAndNotifyCoroutine(fragment: StepEditFragment, content: String) {
    withContext(Dispatchers.IO) {
        saveStepCoroutine(fragment, content)
    }
    // Posted only after the save returns, because withContext suspends until then.
    EventBus.getDefault().post(StepClockInfoNewEvent())
    AppLogHelper.showToast(0, "已更新")
    fragment.refreshClock(toast = false, switchTo = false)
}
