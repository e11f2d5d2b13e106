/*
 * Marks or clears the tagged steps' choices on the IO dispatcher, then redraws the list and the
 * selected count.
 */
package app.dream.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun StepTagFragment.refreshTagListCoroutine(mode: Int, tag: String) {
    withContext(Dispatchers.IO) {
        updateTagItemsCoroutine(mode, tag)
    }

    findRecyclerView().adapter?.notifyDataSetChanged()

    updateSelectedCount()
}
