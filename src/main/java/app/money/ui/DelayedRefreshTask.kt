/*
 * Waits 800 ms inside a coroutine, then asks the given StatisticsFragment to reload its
 * statistics.
 */
package app.money.ui

import kotlinx.coroutines.delay

suspend fun delayedRefresh(target: StatisticsFragment) {
    delay(800)
    target.reloadStatistics()
}
