/*
 * Turns a non-blank message into a new step on a chosen dream, saves it and posts a NewStepEvent;
 * notifyStepInserted then runs on the main dispatcher whether or not anything was saved.
 */
package app.menu2

import org.greenrobot.eventbus.EventBus
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NewStepEvent
import nian.so.helper.ActivityListener
import nian.so.helper.getStepType
import nian.so.helper.getUserNotifyRemoteDreamId
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.insertStep
import nian.so.model.queryAllNormalDream
import nian.so.model.queryDreamById
import nian.so.remote.NianReceiver

internal suspend fun NianReceiver.insertStepCoroutine(
    context: Context,
    message: String,
) {
    // A blank message skips the insert but still reaches the main-thread notify.
    if (!message.isBlank()) {
        val store = NianStore.getInstance()
        val dreamList: List<Dream> = store.queryAllNormalDream()
        var dreamId = context.getUserNotifyRemoteDreamId()
        // With no normal dreams there is no fallback dream, so nothing is saved.
        if (dreamList.isNotEmpty()) {
            val last = ActivityListener.queryTop()
            // The top activity's dream overrides the stored id only when its type is "normal" and
            // its id is positive.
            if (last != null && "normal" == last.type && last.dreamId > 0) {
                dreamId = last.dreamId
            }
            // A missing or hidden dream falls back to dreamList[0].
            val dream = if (dreamId > 0) {
                NianStore.getInstance().queryDreamById(dreamId)?.takeUnless { it.hide }
                    ?: dreamList[0]
            } else {
                dreamList[0]
            }
            // Seconds, not milliseconds, shared by createAt and updateAt.
            val now = System.currentTimeMillis() / 1000
            val step = Step().also {
                it.type = getStepType(
                    message,
                    this.firstLazy.value,
                    "",
                    ""
                )
                it.dreamId = dream.id
                it.content = message
                it.createAt = now
                it.updateAt = now
                // A 161-character message is tooBig, a 160-character one is not.
                it.tooBig = message.length > 160
                it.sExt1 = this.secondLazy.value
            }
            NianStore.getInstance().insertStep(step)
            EventBus.getDefault().post(NewStepEvent(0))
        }
    }
    withContext(Dispatchers.Main) {
        notifyStepInserted()
    }
}
