/*
 * Waits 200 ms, collects the ids of the fragment's selected items, posts them with
 * fragment.dreamsType as a DreamMultiSelectedEvent on the default EventBus, then calls
 * finishSelection.
 */
package app.dream.ui3

import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.delay
import nian.so.event.DreamMultiSelectedEvent

class DreamSelectionPoster(
    private val fragment: DreamsListFragment
) {
    suspend fun post() {
        delay(200)
        
        val items = fragment.items.filter { it.selected }
        val dreams = items.map { it.dream }
        val ids = dreams.map { it.id }.toList()

        EventBus.getDefault().post(DreamMultiSelectedEvent(ids, fragment.dreamsType))
        fragment.finishSelection()
    }
}
