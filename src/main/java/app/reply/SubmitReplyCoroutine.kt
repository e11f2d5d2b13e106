package app.reply

import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.StepReplyNewEvent
import nian.so.model.Step
import toast.ToastHelper

internal suspend fun ReplyFragment.submitReplyCoroutine(stp: Step) {
    withContext(Dispatchers.IO) {
        saveStepCoroutine(stp)
    }
    // Event, toast and closing the dialog all wait for the IO save to finish.
    EventBus.getDefault().post(StepReplyNewEvent())
    ToastHelper.showToast(0, "已发布")
    dismiss()
}
