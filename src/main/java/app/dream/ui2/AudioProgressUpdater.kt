/*
 * Loads the fragment's audio items on the IO dispatcher, then, back on the caller's context, shows
 * or hides the empty message and redraws the list.
 */
package app.dream.ui2

import kotlinx.coroutines.withContext

class AudioProgressUpdater(private val fragment: StepsFragment) {
    suspend fun run() {
        withContext(kotlinx.coroutines.Dispatchers.IO) { fragment.loadAudioItems() }
        if (fragment.items.isEmpty()) {
            fragment.emptyView.visibility = android.view.View.VISIBLE
            fragment.emptyView.text = "暂无包含音频的进展"
        } else {
            fragment.emptyView.visibility = android.view.View.GONE
        }
        fragment.recyclerView.adapter?.notifyDataSetChanged()
    }
}
