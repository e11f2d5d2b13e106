/*
 * Reloads the images for dreamId on the IO dispatcher while the progress bar shows, then shows
 * either the empty view or the list and redraws the adapter.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import androidx.core.view.isGone
import androidx.core.view.isVisible
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun StorageImageFragment.refreshListContinuation() {
    progressBar.isVisible = true
    withContext(Dispatchers.IO) {
        val imageList = imageStore.queryNianImagesWithType(requireActivity(), dreamId)
        // The shared pendingItems list is replaced only while the activity is alive and the
        // coroutine not cancelled; otherwise the old items stay and drive the empty check below.
        if (!requireActivity().isFinishing &&
            !requireActivity().isDestroyed &&
            isActive) {
            AppState.pendingItems.clear()
            AppState.pendingItems.addAll(imageList)
        }
    }
    if (AppState.pendingItems.isEmpty()) emptyView.isVisible = true else emptyView.isGone = true
    progressBar.isGone = true
    recyclerView.adapter?.notifyDataSetChanged()
}
