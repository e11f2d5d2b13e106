package app.reply

import F3.e_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.StepReplyNewEvent
import nian.so.model.Step
import toast.ToastHelper

internal suspend fun ReplyFragment.submitReplyCoroutine(stp: Step) {
    withContext(Dispatchers.IO) {
        saveStepCoroutine(stp)
    }
    // Event, toast and state reset all wait for the IO save to finish.
    e_2.b().e(StepReplyNewEvent())
    ToastHelper.showToast(0, "已发布")
    setSubmitting(false, false)
}
