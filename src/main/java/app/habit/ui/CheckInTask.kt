/*
 * Records a text check-in for today. It inserts the step on the IO dispatcher, may launch the
 * color dialog coroutine with the new step id, then shows a success toast and posts
 * NewStepEvent(2).
 */
package app.habit.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.event.NewStepEvent
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import util.ToastUtil

suspend fun checkInTask(
    owner: DreamHabitFragment,
    checkedToday: Boolean,
    content: String,
) {
    val stepId = withContext(Dispatchers.IO) {
        textStepInserter(content, owner)
    }

    val date = LocalDate.now()

    // The dialog shows unless hidden in the config, or when explicitly requested
    if (owner.globalConfig?.habitDialogHide != true || checkedToday) {
        // Launched as a separate coroutine, so the toast and event below do not wait for the
        // dialog.
        owner.launch {
            DreamColorCoroutine(owner, date, stepId).run()
        }
    }
    ToastUtil.showToast(0, "「${owner.dream.name}」成功打卡")
    EventBus.getDefault().post(NewStepEvent(2))
}
