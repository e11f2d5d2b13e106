/*
 * Saves the that-day notification switch. Runs on the IO dispatcher, loading the global config,
 * copying fragment.stateFlag8 into thatDayNotify, then writing the whole record back. Callers set
 * the flag first.
 */
package app.settings

import app.util2.AppLogHelper
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig

class ThatDayNotifyToggleJob(private val fragment: LabSettingsFragment) {
    suspend fun run() {
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            val store = NianStore.getInstance()
            val config = store.queryGlobalConfig()
            config.thatDayNotify = fragment.stateFlag8

            val storeForUpdate = NianStore.getInstance()
            storeForUpdate.updateConfig(config)
        }
        // The toast is shown only after the IO block has returned.
        AppLogHelper.showToast(0, "已生效")
    }

}
