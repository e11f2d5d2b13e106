package app.clock.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.clock.StepClockShow

internal class ClockStepCoroutine(private val fragment: BelmeTraFragment, private val show: StepClockShow) {

    /**
     * The refresh waits for the delete to finish, so the reloaded steps exclude it.
     */
    suspend fun run() {
        withContext(Dispatchers.IO) {
            DeleteStepCoroutine(show).run()
        }
        fragment.refreshSteps()
    }
}
