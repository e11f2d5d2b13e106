package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.DreamSelectedEvent
import nian.so.helper.setUserNotifyDreamId

suspend fun QuickEntryFragment.notifyDreamSelected(event: DreamSelectedEvent) {
    // Both the field and the saved id are set on IO; showDreams runs afterwards.
    withContext(Dispatchers.IO) {
        dreamOne = event.dream
        setUserNotifyDreamId(requireActivity(), event.dream.id)
    }
    showDreams()
}
