package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.Dream
import nian.so.view.DreamMergeActivity

class MergeDreamsCoroutine(
    private val activity: DreamMergeActivity
) {

    /**
     * 加载所有记本（异步）
     */
    suspend fun loadDreams() {
        val dreams = withContext(Dispatchers.IO) { queryAllDreams() }
        for (dream in dreams) {
            if (dream.id == activity.dreamId || dream.tags == "todo") {
                continue
            }
            activity.selectedDreams.add(dream)
            activity.mergeCandidates.add(false)
        }
        activity.adapter.notifyDataSetChanged()
    }
}
