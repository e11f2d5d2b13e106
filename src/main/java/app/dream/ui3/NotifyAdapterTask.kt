/*
 * Loads the list for an optional item id on the IO dispatcher, then refreshes every item of the
 * owner's adapter.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotifyAdapterTask(
    private val owner: DreamListFragment,
    private val itemId: Long?,
) {

    suspend fun run() {
        withContext(Dispatchers.IO) { DreamListLoader(owner, itemId).load() }
        owner.adapter.notifyDataSetChanged()
    }

}
