/*
 * Runs a step save on the IO dispatcher so the store write and reload happen off the main thread.
 */
package app.habit.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.Step

class StepSaveLauncher(
    private val step: Step,
    private val parent: HabitCheckinFragment
) {
    suspend fun launch() {
        withContext(Dispatchers.IO) {
            StepSaver(step, parent).save()
        }
    }
}
