/*
 * Inserts the new step on the IO dispatcher, then, back on the caller's context, shows a toast,
 * posts event 173 and closes the activity.
 */
package app.carton.ui

import app.util2.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.NianIntEvent
import org.greenrobot.eventbus.EventBus

suspend fun CreateStepCoroutine(viewModel: CartonEditFragment2) {
    withContext(Dispatchers.IO) {
        StepCreator(viewModel)
    }
    App.instance.showToast(0, "创建成功")
    EventBus.getDefault().post(NianIntEvent(173))
    viewModel.requireActivity().finish()
}
