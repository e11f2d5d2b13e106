package app.mood

import app.core.CommonHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.deleteStep
import org.greenrobot.eventbus.EventBus

/**
 * Deletes the mood step of [item] off the main thread, then posts event 151 so the mood list
 * reloads.
 */
class SyncColorsContinuation(private val item: ColorRecordItem, private val completion: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The event is posted only after the delete has finished, so the 151 reload sees the change.
        withContext(Dispatchers.IO) {
            NianStore.getInstance().deleteStep(item.moodId)
        }
        CommonHelpers.postIntEvent(
            151,
            EventBus.getDefault(),
        )
    }
}
