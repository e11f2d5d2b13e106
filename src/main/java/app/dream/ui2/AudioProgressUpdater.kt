package app.dream.ui2

import kotlinx.coroutines.withContext

class AudioProgressUpdater(private val fragment: StepsFragment) {
    suspend fun run() {
        // Items are loaded in another context, and the views below are touched only after loading
        // returns.
        withContext(A2.F_2.b) { LoadAudioItemsCoroutine(fragment).run() }
        if (fragment.items.isEmpty()) {
            com.bumptech.glide.e_2.Y(fragment.emptyView)
            fragment.emptyView.text = "暂无包含音频的进展"
        } else {
            com.bumptech.glide.e_2.y(fragment.emptyView)
        }
        fragment.recyclerView.adapter?.notifyDataSetChanged()
    }
}
