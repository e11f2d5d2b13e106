/*
 * Saves the timeline clock switch. Runs on the IO dispatcher, loading the global config, copying
 * fragment.stateFlag17 into timelineClock, then writing the whole record back. Callers set the
 * flag first.
 */
package app.settings

import app.util2.AppLogHelper
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig

class TimelineClockToggleJob(private val fragment: LabSettingsFragment) {
    suspend fun run() {
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            val store = NianStore.getInstance()
            val config = store.queryGlobalConfig()
            config.timelineClock = fragment.stateFlag17

            val storeForUpdate = NianStore.getInstance()
            storeForUpdate.updateConfig(config)
        }
        // Runs back on the caller's context, after the update call has finished.
        AppLogHelper.showToast(0, "已生效")
    }

}
