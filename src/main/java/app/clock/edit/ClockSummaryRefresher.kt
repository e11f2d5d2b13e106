package app.clock.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClockSummaryRefresher(
    private val resetSelection: Boolean,
    private val fragment: StatsFragment
) {
    /**
     * Runs the whole load on IO; the loader switches to Main itself for UI work.
     */
    suspend fun refresh() {
        withContext(Dispatchers.IO) {
            ClockSummaryLoader(resetSelection, fragment).load()
        }
    }
}
