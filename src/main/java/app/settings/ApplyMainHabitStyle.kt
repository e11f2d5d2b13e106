/*
 * Copies the fragment's stateFlag9 into the global config's mainHabitStyle, saving it on the IO
 * dispatcher, then shows a toast.
 */
package app.settings

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryGlobalConfig
import nian.so.model.updateConfig

suspend fun ApplyMainHabitStyle(fragment: LabSettingsFragment) {
    withContext(Dispatchers.IO) {
        val config = NianStore.getInstance().queryGlobalConfig()
        config.mainHabitStyle = fragment.stateFlag9
        NianStore.getInstance().updateConfig(config)
    }
    // This runs only after the write returns, and it never runs if the query or update throws.
    AppLogHelper.showToast(0, "已切换")
}
