/*
 * Reloads list data on the IO dispatcher, then notifies the whole adapter and calls emptyView.
 */
package nian.so.outline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DreamStepsOfOutlineA.updateListView() {
    withContext(Dispatchers.IO) {
        updateList()
    }
    recyclerView.adapter?.notifyDataSetChanged()
    emptyView()
}
