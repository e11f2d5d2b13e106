/*
 * Waits half a second, then calls refreshSteps on the fragment.
 */
package app.clock.edit

import kotlinx.coroutines.delay

suspend fun BelmeTraFragment.DelayedRefreshCoroutine() {
    delay(500)
    refreshSteps()
}
