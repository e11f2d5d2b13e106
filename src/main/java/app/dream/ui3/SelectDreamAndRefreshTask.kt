/*
 * Stores the selected dream in the fragment's dreamFive and passes its id to
 * setUserNotifyPetDreamId off the main thread, then calls showDreams once both are done.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.DreamSelectedEvent
import nian.so.helper.setUserNotifyPetDreamId

class SelectDreamAndRefreshTask(
    private val fragment: QuickEntryFragment,
    private val selectedEvent: DreamSelectedEvent
) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            fragment.dreamFive = selectedEvent.dream

            setUserNotifyPetDreamId(fragment.requireActivity(), selectedEvent.dream.id)
        }
        fragment.showDreams()
    }
}
