/*
 * Reloads the reply list on the IO dispatcher, then sets the empty-state view and redraws the list
 * in the caller's context.
 */
package app.dream.ui2

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R

class ReloadViewJob(private val owner: ReplyListFragment2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // withContext suspends until loading finishes, so the checks below see the refreshed
        // items.
        withContext(Dispatchers.IO) {
            LoadRepliesJob(owner).run()
        }
        // show the empty-state view only when nothing is listed
        if (owner.items.isEmpty() && !owner.shouldHideAppbar) {
            val findViewById = owner.requireView().findViewById<View>(R.id.noDataTest)
            findViewById.visibility = View.VISIBLE
        } else {
            val findViewById = owner.requireView().findViewById<View>(R.id.noDataTest)
            findViewById.visibility = View.GONE
        }
        owner.recyclerView.adapter?.notifyDataSetChanged()
    }
}
