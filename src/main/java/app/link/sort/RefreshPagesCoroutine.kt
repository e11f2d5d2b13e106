/*
 * Waits 800 ms, then asks the fragment's view model to refresh its dreamId.
 */
package app.link.sort

import kotlinx.coroutines.delay

suspend fun refreshPages(fragment:LinkFragment){
    delay(800)
    fragment.viewModel.refresh(fragment.dreamId)
}
