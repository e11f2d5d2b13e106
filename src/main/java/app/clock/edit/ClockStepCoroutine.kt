/*
 * Deletes the step behind one step clock on the IO dispatcher, then has the fragment reload its
 * steps.
 */
package app.clock.edit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.clock.StepClockShow

internal class ClockStepCoroutine(
    private val fragment: BelmeTraFragment,
    private val show: StepClockShow,
    private val completion: Any? = null
) : suspend (CoroutineScope) -> Unit {

    // The form in which the step menu launches it.
    override suspend fun invoke(scope: CoroutineScope) = run()


    suspend fun run() {
        withContext(Dispatchers.IO) {
            DeleteStepCoroutine(show).run()
        }
        // Runs only after withContext returns, back on the caller's context, so the reload already
        // sees the step removed.
        fragment.refreshSteps()
    }
}
