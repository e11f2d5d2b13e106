/*
 * On the IO dispatcher, stores the chosen dream in dreamSix and passes its id to
 * setUserNotifyRemoteDreamId, then calls showDreams on the caller's context.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.DreamSelectedEvent
import nian.so.helper.setUserNotifyRemoteDreamId

suspend fun QuickEntryFragment.refreshDreamContinuation(event: DreamSelectedEvent) {
    withContext(Dispatchers.IO) {
        dreamSix = event.dream
        setUserNotifyRemoteDreamId(requireActivity(), event.dream.id)
    }
    showDreams()
}
