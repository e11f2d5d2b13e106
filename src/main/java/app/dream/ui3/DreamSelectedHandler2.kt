/*
 * Stores the dream carried by the selection event in the QuickEntryFragment, then records its id
 * through setUserNotifyWebDreamId using the fragment's activity.
 */
package app.dream.ui3

import nian.so.event.DreamSelectedEvent
import nian.so.helper.setUserNotifyWebDreamId

class DreamSelectedHandler2(private val owner: QuickEntryFragment, private val event: DreamSelectedEvent) {
    fun run() {
        owner.dreamFour = event.dream
        setUserNotifyWebDreamId(owner.requireActivity(), event.dream.id)
    }
}
