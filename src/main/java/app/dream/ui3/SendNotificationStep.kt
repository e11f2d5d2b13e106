/*
 * Starts the notification service for the quick-entry draft after the notify info is updated on
 * the IO dispatcher, then locks both inputs and tells the user to pull down the notification
 * shade.
 */
package app.dream.ui3

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun QuickEntryFragment.sendNotificationStep() {
    withContext(Dispatchers.IO) { UpdateNotifyInfo(this@sendNotificationStep, null).invokeSuspend(Unit) }
    // These extras are read only after the IO update has finished.
    serviceIntent.putExtra("title", draftTitle)
    serviceIntent.putExtra("content", draftContent)
    serviceIntent.putExtra("dreamId", lastClickTime)
    serviceIntent.putExtra("appIcon", draftTag)
    serviceIntent.putExtra("copyDreamId", lastLoadTime)
    serviceIntent.putExtra("copyAppIcon", draftNote)
    requireActivity().startService(serviceIntent)
    contentInput.isEnabled = false
    titleInput.isEnabled = false
    AppLogHelper.showToast(0, "已开启，可下拉通知栏查看")
}
