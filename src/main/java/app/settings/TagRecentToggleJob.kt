/*
 * Saves the recent-tags switch. Runs on the IO dispatcher, loading the global config, setting
 * tagRecent from fragment.stateFlag11, then writing the record back. Afterwards a toast appears;
 * callers must set the flag before run.
 */
package app.settings

import app.util2.AppLogHelper
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig

class TagRecentToggleJob(private val fragment: LabSettingsFragment) {
    suspend fun run() {
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            val store = NianStore.getInstance()
            val config = store.queryGlobalConfig()
            // Only this field is changed; the other config fields keep their loaded values.
            config.tagRecent = fragment.stateFlag11

            val storeForUpdate = NianStore.getInstance()
            storeForUpdate.updateConfig(config)
        }
        AppLogHelper.showToast(0, "已切换")
    }

}
