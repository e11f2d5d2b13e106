/*
 * Looks up the dream by id on the IO dispatcher. If it exists, it launches
 * `StatusView.checkInToast` on the activity's scope with its id and name. A missing dream produces
 * no toast and no other effect.
 */
package app.dream.nfc

import kotlinx.coroutines.CoroutineScope
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nian.so.nfc.DiscoveredNfcA

class DreamLoadJob(
    private val dreamId: Long,
    private val activity: DiscoveredNfcA
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { NianStore.getInstance().queryDreamById(dreamId) }?.let {
            val name = it.name
            activity.launch {
                StatusView.checkInToast(activity, dreamId, true, name, true)
            }
        }
    }
}
