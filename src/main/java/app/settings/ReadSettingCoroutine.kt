package app.settings

import app.coroutine.AppDispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends the caller until the settings are loaded on the IO dispatcher.
 */
suspend fun LabSettingsFragment.readSettingCoroutine() {
    withContext(AppDispatchers.IO) { LoadSettingsTask(this@readSettingCoroutine).run() }
}
