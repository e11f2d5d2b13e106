/*
 * A suspend function object that, when invoked, runs ClockSummaryLoader.load on Dispatchers.IO
 * with the reset flag and fragment it was built with.
 */
package app.clock.edit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClockSummaryRefresher(
    private val resetSelection: Boolean,
    private val fragment: BelmeTraFragment2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            ClockSummaryLoader(resetSelection, fragment).load()
        }
    }
}
