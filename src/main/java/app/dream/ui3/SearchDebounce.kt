/*
 * Runs the search only after typing pauses, so a burst of query changes triggers one scope
 * dispatch for the latest value.
 */
package app.dream.ui3

import kotlinx.coroutines.flow.debounce
import nian.so.view.SearchA

class SearchDebounce(private val activity: SearchA) {
    /**
     * Suspends while collecting queryState, debounced by 800 ms.
     */
    @OptIn(kotlinx.coroutines.FlowPreview::class)
    suspend fun run() {
        activity.queryState.debounce(800L).collect {
            activity.dispatchScopeChange()
        }
    }
}
