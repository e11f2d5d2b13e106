/*
 * Opens the host's all-files settings screen, waits 500 ms, then ends the whole process with exit
 * code 0.
 */
package app.dream.ui3

import kotlinx.coroutines.delay

internal class AppExitTask(private val host: AllFilesPermissionFragment) {

    public suspend fun exitApp() {
        AllFilesPermissionFragment.openAllFilesSettings(this.host)
        delay(500)

        System.exit(0)
    }
}
