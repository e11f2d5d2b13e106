package app.settings

import app.coroutine.AppDispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends the caller until readSettingText finishes on the IO dispatcher.
 */
suspend fun LabSettingsFragment.readSettingCoroutine() {
    withContext(AppDispatchers.IO) { readSettingText() }
}
