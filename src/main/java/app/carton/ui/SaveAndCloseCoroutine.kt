package app.carton.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.NianIntEvent
import nian.so.model.NianStore
import nian.so.model.queryStepById
import nian.so.model.updateStep
import org.greenrobot.eventbus.EventBus

/**
 * Stores each item's list position as its sort number (iExt1) within its category, tells the
 * carton list to reload and closes the item sort screen (like SaveAndFinishJob for categories).
 */
class SaveAndCloseCoroutine(private val fragment: TagSortFragment, private val unused: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            fragment.items.forEachIndexed { index, show ->
                NianStore.getInstance().queryStepById(show.sid)?.let { step ->
                    step.iExt1 = index
                    NianStore.getInstance().updateStep(step)
                }
            }
        }
        App.toast("保存成功")
        EventBus.getDefault().post(NianIntEvent(171))
        fragment.activity?.finish()
    }
}
