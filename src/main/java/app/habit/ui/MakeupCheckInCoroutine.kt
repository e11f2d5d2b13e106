/*
 * Inserts a check-in step on the IO dispatcher. Back on the caller's context it shows a toast,
 * posts NewStepEvent(2) and reloads the fragment's steps 300 ms later.
 */
package app.habit.ui

import app.util.Toasts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NewStepEvent
import org.greenrobot.eventbus.EventBus

class MakeupCheckInCoroutine(private val fragment: HabitCheckinFragment) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) { InsertCheckInStepCoroutine(fragment)() }
        val dream = fragment.dream!!
        Toasts.showToast(0, "\u300c" + dream.name + "\u300d\u6210\u529f\u8865\u5361")
        EventBus.getDefault().post(NewStepEvent(2))
        kotlinx.coroutines.delay(300)
        fragment.reloadSteps()
    }
}
