/*
 * Suspend action that deletes the step with id `show.sid` through `NianStore`, then calls
 * `loadDreams` to refresh the list.
 */
package app.carton.ui

import kotlinx.coroutines.CoroutineScope
import nian.so.carton.ItemOfCartonShow
import nian.so.model.NianStore
import nian.so.model.deleteStep

class DeleteStepCoroutine(
    val fragment: DreamListFragment,
    val show: ItemOfCartonShow
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.cartonListState
        NianStore.getInstance().deleteStep(show.sid)
        fragment.loadDreams()
    }
}
