/*
 * Loads the dream menus on the IO dispatcher, then, back on the caller's context, tells the list
 * adapter to redraw.
 */
package app.action

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DreamListRefresher(val fragment: DreamListFragment, val ids: ArrayList<Long>) {
    suspend fun refresh() {
        withContext(Dispatchers.IO) {
            DreamMenuLoader(ids, fragment).load()
        }
        fragment.recyclerView.adapter?.notifyDataSetChanged()
    }
}
