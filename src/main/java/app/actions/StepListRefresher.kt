/*
 * Rebuilds the fragment's channel list from steps of type 891 loaded on IO. defaultGroup is put
 * first, then the adapter is redrawn and callback runs.
 */
package app.actions

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.uuid
import nian.so.model.NianStore
import nian.so.model.queryStepsByType

class StepListRefresher(
    private val fragment: ChatListFragment,
    private val callback: () -> Unit,
    private val lastStepId: Long,
) {

    suspend fun refresh() {
        val query = withContext(Dispatchers.IO) {
            NianStore.getInstance().queryStepsByType(891).map { item ->
                ChatChannel(item.id, item.content, item.uuid(), true).apply {
                    // The channel whose id equals lastStepId becomes currentGroup. If none
                    // matches, currentGroup keeps its old value. This assignment runs inside the
                    // IO block.
                    if (lastStepId == item.id) {
                        fragment.currentGroup = this
                    }
                }
            }
        }
        // The list is replaced as a whole, which is why notifyDataSetChanged is used. If the
        // adapter is null, nothing is redrawn, but callback still runs.
        fragment.items.clear()
        fragment.items.apply {
            add(fragment.defaultGroup)
            addAll(query)
        }
        fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
        callback.invoke()
    }
}
