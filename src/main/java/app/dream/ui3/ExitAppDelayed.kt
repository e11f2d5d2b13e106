package app.dream.ui3

import kotlinx.coroutines.delay

/**
 * Runs the owner's pending step, waits 500 ms and then ends the process.
 */
class ExitAppDelayed(private val owner: AllFilesPermissionFragment) {

    suspend fun exitAfterDelay() {
        AllFilesPermissionFragment.openAllFilesSettings(owner)
        
        // The 500 ms pause gives the settings screen time to start before the process ends.
        delay(500)
        
        // Forcibly terminate the process.
        System.exit(0)
    }
}
