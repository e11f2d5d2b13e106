/*
 * Saves the dragged order of the fragment's items and then closes the screen. On the IO dispatcher
 * each item's step is read again, its content re-serialized with j set to the item's position, and
 * stored. Only after every write has finished is event 138 posted and the activity finished.
 */
package app.membership.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NianIntEvent
import nian.so.helper.GsonHelper
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.updateStep
import org.greenrobot.eventbus.EventBus

/**
 * Saves the dragged order of [fragment]'s items into each item, then closes the screen.
 */
class FinishAfterSaveJob(private val fragment: DragSortFragment, private val completion: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            // Positions are 1-based, so the first item gets j = 1. An item whose step is missing
            // or whose content does not parse is skipped and keeps its stored content.
            fragment.items.forEachIndexed { index, e ->
                val step = NianStore.getInstance().queryStepById(e.id)
                val item = step?.content?.let { parseMembership(it) }
                if (step != null && item != null) {
                    // updateAt is stored in seconds.
                    val now = System.currentTimeMillis() / 1000
                    step.updateAt = now
                    step.content =
                        GsonHelper.instance.toJson(item.copy(
                            j = index + 1
                        ))
                    NianStore.getInstance().updateStep(step)
                }
            }
        }
        EventBus.getDefault().post(NianIntEvent(138))
        fragment.activity?.finish()
    }
}
