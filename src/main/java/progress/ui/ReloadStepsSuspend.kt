package progress.ui

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import app.dream.DreamProgressHelper
import nian.so.progress.ProgressShow
import nian.so.progress.ProgressTagShow

suspend fun reloadStepsSuspend(
    fragment: ProgressEditFragment
) {
    // Regrouping runs on the IO dispatcher. The adapter is notified only after it finishes, back
    // on the caller's context.
    withContext(Dispatchers.IO) {
        // One row per tag of all progresses, in first-seen order, carrying only the show count.
        val groups = LinkedHashMap<String, MutableList<ProgressShow>>()
        for (show in DreamProgressHelper.loadProgressShows()) {
            for (tag in show.pDream.menu.tags) {
                groups.getOrPut(tag) { ArrayList() }.add(show)
            }
        }
        fragment.items.clear()
        var index = 0L
        for ((key, value) in groups) {
            fragment.items.add(ProgressTagShow(index, key, value.size, 0L, 1L, false))
            index++
        }
    }

    val listAll = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
    listAll.adapter?.notifyDataSetChanged()
}
