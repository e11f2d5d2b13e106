package app.dream.ui3

import kotlinx.coroutines.withContext
import nian.so.event.DreamSelectedEvent
import nian.so.helper.setUserNotifyRemoteDreamId

suspend fun QuickEntryFragment.refreshDreamContinuation(event: DreamSelectedEvent) {
    // The dream is stored and its id sent off the main thread, and cards refresh only afterwards.
    withContext(A2.F_2.b) {
        dreamSix = event.dream
        requireActivity().setUserNotifyRemoteDreamId(event.dream.id)
    }
    refreshCards()
}
