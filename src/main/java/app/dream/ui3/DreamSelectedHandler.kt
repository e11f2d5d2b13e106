/*
 * Records a chosen dream on the QuickEntryFragment and saves its id, as a Long, as the notify
 * tile's dream.
 */
package app.dream.ui3

import nian.so.event.DreamSelectedEvent
import nian.so.helper.setUserNotifyTileDreamId

suspend fun QuickEntryFragment.onDreamSelected(event: DreamSelectedEvent) {
    dreamThree = event.dream
    setUserNotifyTileDreamId(requireActivity(), event.dream.id.toLong())
}
