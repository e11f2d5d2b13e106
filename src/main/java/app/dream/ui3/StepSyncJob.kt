/*
 * Toggles a step's type on the IO dispatcher, then refreshes the settings only after that toggle
 * has finished.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.Step

class StepSyncJob(val settings: DreamArchiveBase, val step: Step) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            toggleStepTypeCoroutine(step)
        }
        settings.onRefresh()
    }

}
