/*
 * Suspends for 500 ms, then posts a new search-scope update event on the default EventBus.
 */
package app.tag

import kotlinx.coroutines.delay
import nian.so.event.SearchScopeUpdateEvent
import org.greenrobot.eventbus.EventBus

suspend fun delayedScopeUpdate() {
    delay(500L)
    EventBus.getDefault().post(SearchScopeUpdateEvent())
}
