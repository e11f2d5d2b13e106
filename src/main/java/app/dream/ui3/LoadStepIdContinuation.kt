/*
 * On the IO dispatcher, finds the current step, its dream, and a random step of that dream, giving
 * -1 if any lookup returns null. Back on the caller's context, a good id replaces stepId and is
 * posted as NianLongEvent 114.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.withContext
import nian.so.event.NianLongEvent
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryRandomStep
import nian.so.model.queryStepById
import nian.so.view.BigStepContentA

suspend fun BigStepContentA.loadStepIdContinuation() {
    val id = withContext(Dispatchers.IO) {
        var currentStepId = -1L
        val step = NianStore.getInstance().queryStepById(stepId)
        if (step != null) {
            val dream = NianStore.getInstance().queryDreamById(step.dreamId)
            if (dream != null) {
                val stepNew = NianStore.getInstance().queryRandomStep(dream.id, false)
                if (stepNew != null) {
                    currentStepId = stepNew.id
                }
            }
        }
        currentStepId
    }
    // The check also rejects an id of 0, leaving stepId unchanged.
    if (id > 0) {
        stepId = id
        EventBus.getDefault().post(NianLongEvent(114, id))
    }
}
