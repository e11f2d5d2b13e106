/*
 * Makes up a check-in for targetDate. It inserts a step dated to that day on IO, shows a toast,
 * stores date through setUserHabitOldCheck and posts NewStepEvent(2).
 */
package app.habit.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.event.NewStepEvent
import nian.so.helper.setUserHabitOldCheck
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.LocalDate
import util.ToastUtil

suspend fun habitCheckInTask(
    fragment: DreamHabitFragment,
    date: LocalDate,
    targetDate: LocalDate,
) {
    val stepId = withContext(Dispatchers.IO) {
        checkInStepInserter(fragment, targetDate)
    }

    ToastUtil.showToast(0, "「${fragment.dream.name}」成功补卡")
    fragment.requireActivity().setUserHabitOldCheck(date.toString())
    EventBus.getDefault().post(NewStepEvent(2))
    // Unlike checkInTask, nothing overrides the config here, so habitDialogHide true always skips
    // the dialog. The dialog uses targetDate, not date.
    if (fragment.globalConfig?.habitDialogHide != true) {
        fragment.launch {
            DreamColorCoroutine(fragment, targetDate, stepId).run()
        }
    }
}
