package nian.so.view

import nian.so.helper.DreamSelectedEvent
import nian.so.helper.setUserNotifyDreamId

// Remembers the picked dream and stores its id for the notification.
internal fun NotifyA.applyDreamSelected(event: DreamSelectedEvent) {
    // Only the id is stored. The dream object is kept just in this screen's field.
    dream = event.dream
    setUserNotifyDreamId(this, event.dream.id)
}
