/*
 * Reloads the home items on the IO dispatcher, then stops the refresh spinner and redraws the
 * list.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RefreshHomeTask(
    private val fragment: DreamListFragment2
) {

    suspend fun run() {

        try {
            withContext(Dispatchers.IO) {
                HomeDreamsLoader(fragment).load()
            }
        } catch (t: Exception) {
            t.printStackTrace()
            // A load failure is printed and the spinner is left as it was.
            return
        }

        try {
            // The views are nullable, and any failure while updating them is only printed.
            fragment.swipeRefreshLayout?.isRefreshing = false
            fragment.recyclerView?.adapter?.notifyDataSetChanged()
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }
}
