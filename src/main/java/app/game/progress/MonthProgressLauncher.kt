/*
 * Moves to the main dispatcher to run MonthProgressUpdater, so launch can be called from any
 * coroutine context.
 */
package app.game.progress

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.game.GameYearProcessBottomSheetFragment

class MonthProgressLauncher(private val fragment: GameYearProcessBottomSheetFragment) {
    suspend fun launch() {
        withContext(Dispatchers.Main) { MonthProgressUpdater(fragment).update() }
    }
}
