/*
 * Rebuilds the fragment's tag list. On Dispatchers.IO it groups every loaded progress show under
 * each tag it carries, builds one row per group, then replaces fragment.items on the caller's
 * context and refreshes the recycler view's adapter.
 */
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
    val rows = withContext(Dispatchers.IO) {
        // One row per tag of all progresses, in first-seen order, carrying only the show count.
        val groups = LinkedHashMap<String, MutableList<ProgressShow>>()
        for (show in DreamProgressHelper.loadProgressShows()) {
            for (tag in show.pDream.menu.tags) {
                // A show with two tags joins both groups, and a show with no tags joins none.
                groups.getOrPut(tag) { ArrayList() }.add(show)
            }
        }
        val rows = ArrayList<ProgressTagShow>()
        var index = 0L
        for ((key, value) in groups) {
            // index counts up from 0 in map order, so each row gets a distinct index.
            rows.add(ProgressTagShow(index, key, value.size, 0L, 1L, false))
            index++
        }
        rows
    }
    // items is modified in place rather than replaced.
    fragment.items.clear()
    fragment.items.addAll(rows)

    val listAll = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
    listAll.adapter?.notifyDataSetChanged()
}
