package nian.so.view

import nian.so.helper.getUserAppIcon
import nian.so.helper.getUserNotifyContent
import nian.so.helper.getUserNotifyDreamId
import nian.so.helper.getUserNotifyTitle

// Loads the stored notification settings into the screen's fields.
internal fun NotifyA.applyUserNotifyValues() {
    // All four fields are overwritten with the stored values, replacing anything unsaved.
    notifyOfTitle = getUserNotifyTitle(this)
    notifyOfContent = getUserNotifyContent(this)
    notifyDreamId = getUserNotifyDreamId(this)
    notifyAppIcon = getUserAppIcon(this)
}
