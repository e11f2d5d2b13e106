/*
 * Reloads every normal dream and marks it selected when its id is not in the global config's
 * randomDreams list, then refreshes the list view.
 */
package app.dream.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryAllNormalDream
import nian.so.model.queryGlobalConfig
import nian.so.view.DreamSelected

suspend fun ImportFragment.refreshDreamListJob() {
    withContext(Dispatchers.IO) {
        val dreams = NianStore.getInstance().queryAllNormalDream()
        val config = NianStore.getInstance().queryGlobalConfig()
        val result = dreams.map {
            val selected = it.id in config.randomDreams
            DreamSelected(it, !selected)
        }
        items.clear()
        items.addAll(result)
    }
    // This runs back on the caller's context after the IO block ends, once items already holds the
    // new entries.
    recyclerView?.adapter?.notifyDataSetChanged()
}
