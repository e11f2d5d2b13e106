/*
 * Reloads the dream by dreamId and its menu from sExt2 on the IO dispatcher, then calls
 * notifyDateUpdate on the caller's dispatcher.
 */
package nian.so.outline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import nian.so.habit.getDreamMenu
import nian.so.model.NianStore
import nian.so.model.queryDreamById

class RefreshDataSteps(private val outline: DreamStepsOfOutlineA) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            outline.dream = NianStore.getInstance().queryDreamById(outline.dreamId)
            // If the query returns null, getDreamMenu is called on a null receiver.
            outline.dreamMenu = outline.dream?.sExt2.getDreamMenu()
        }
        outline.notifyDateUpdate()
    }
}
