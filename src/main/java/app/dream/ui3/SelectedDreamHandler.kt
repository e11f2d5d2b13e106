/*
 * Stores the event's dream on the fragment as dreamTwo and saves its id through
 * setUserNotifyCopyDreamId, which needs an attached fragment.
 */
package app.dream.ui3

import nian.so.event.DreamSelectedEvent
import nian.so.helper.setUserNotifyCopyDreamId

class SelectedDreamHandler(
    private val fragment: QuickEntryFragment,
    private val event: DreamSelectedEvent
) {
    fun handle() {
        fragment.dreamTwo = event.dream
        setUserNotifyCopyDreamId(
            fragment.requireActivity(),
            event.dream.id
        )
    }
}
