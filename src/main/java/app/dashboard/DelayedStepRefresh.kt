/*
 * Waits 300 ms, then selects the step whose id the event carries.
 */
package app.dashboard

import kotlinx.coroutines.delay
import nian.so.event.NianLongEvent

suspend fun IntrospectFragment.delayedStepRefresh(event: NianLongEvent) {
    delay(300)
    selectStepById(event.value)
}
