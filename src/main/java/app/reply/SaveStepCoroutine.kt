/*
 * Updates the step when replyId is positive, otherwise inserts it. It then launches
 * ReplyCountLauncher on a new main scope without waiting.
 */
package app.reply

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.updateStep

internal suspend fun ReplyFragment.saveStepCoroutine(stp: Step) {
    if (replyId > 0) {
        NianStore.getInstance().updateStep(stp)
    } else {
        NianStore.getInstance().insertStep(stp)
    }
    MainScope().launch {
        ReplyCountLauncher()
    }
}
