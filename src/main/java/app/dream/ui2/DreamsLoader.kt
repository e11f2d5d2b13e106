/*
 * Queries dreams on the IO dispatcher and appends each one to the model's pendingItems as an
 * unselected DreamSelected. Back on the caller's context, it then refreshes the list adapter,
 * which must be a DreamSelectAdapter or the cast fails.
 */
package app.dream.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.Dream
import nian.so.view.DreamSelected

class DreamsLoader(private val model: ImportFragment2) {
    suspend fun load() {
        @Suppress("UNCHECKED_CAST")
        val dreams = withContext(Dispatchers.IO) { QueryDreamsJob().run() } as List<Dream>

        dreams.forEach { dream ->
            model.pendingItems.add(DreamSelected(dream, false))
        }

        // 通知 RecyclerView 更新
        (model.listAdapter as DreamSelectAdapter).notifyDataSetChanged()
    }
}
