/*
 * Stores each item's list position as its step's sort order on the IO dispatcher, skipping steps
 * missing from the store. Afterwards it shows a toast, posts event 172 and finishes the host
 * activity.
 */
package app.carton.ui

import app.core.CommonHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.NianIntEvent
import nian.so.model.NianStore
import nian.so.model.queryStepById
import org.greenrobot.eventbus.EventBus
import util.showToast

suspend fun TagSortFragment.deleteTagWorker() {
    withContext(Dispatchers.IO) {
        // Each item's position in the list becomes its stored sort order
        items.forEachIndexed { index, step ->
            val storedStep = NianStore.getInstance().queryStepById(step.sid)
            if (storedStep != null) {
                storedStep.iExt1 = index
                CommonHelpers.updateStep("getInstance(...)", storedStep)
            }
        }
    }

    // This runs only after the IO block has finished every update.
    showToast(0, "保存成功")
    EventBus.getDefault().post(NianIntEvent(172))

    activity?.finish()
}
