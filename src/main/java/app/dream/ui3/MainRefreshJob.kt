/*
 * Runs BackupTask for the main activity on the IO dispatcher, suspending the caller until it
 * finishes.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.MainA

class MainRefreshJob(private val activity: MainA) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            BackupTask(activity).run()
        }
    }
}
