/*
 * Reloads the dreams list on the IO dispatcher, with null ids treated as empty, then notifies the
 * adapter.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StepListRefresher(
    private val fragment: DreamsListFragment,
    private val refreshIds: LongArray?
) {

    suspend fun refresh() {
        withContext(Dispatchers.IO) {
            DreamShowLoader(fragment, refreshIds ?: longArrayOf())()
        }
        fragment.adapter.notifyDataSetChanged()
    }
}
