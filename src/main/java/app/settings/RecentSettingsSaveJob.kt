/*
 * Saves the six flags on the IO dispatcher, and only after that write returns posts integer event
 * 100 on the default EventBus.
 */
package app.settings

import app.core.CommonHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RecentSettingsSaveJob(recentFragment: HomeRecentFragment) {
    withContext(Dispatchers.IO) {
        RecentSettingsSaver(recentFragment)
    }
    CommonHelpers.postIntEvent(100, org.greenrobot.eventbus.EventBus.getDefault())
}
