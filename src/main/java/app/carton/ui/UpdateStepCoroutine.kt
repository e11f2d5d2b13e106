/*
 * Saves the edited step on the IO dispatcher. Only if the save reports success does it show a
 * toast, post event 174 and close the activity.
 */
package app.carton.ui

import app.util2.showToast
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.NianIntEvent
import org.greenrobot.eventbus.EventBus

suspend fun UpdateStepCoroutine(viewModel: CartonEditFragment2) {
    // Shared flag that the IO block sets for the check below.
    val success = Ref.BooleanRef()

    // 在 IO 线程执行数据库操作
    withContext(Dispatchers.IO) {
        StepSaver(viewModel, success)
    }

    if (success.element) {
        App.instance.showToast(0, "更新成功")
        EventBus.getDefault().post(NianIntEvent(174))
        viewModel.requireActivity().finish()
    }
}
