/*
 * Applies the chosen line height to step styles on the IO dispatcher. It then rebuilds the photo
 * list with a fresh non-clickable adapter and shows a restart toast.
 */
package app.dream.ui3

import androidx.recyclerview.widget.LinearLayoutManager
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshListTask(
    private val host: ProgressListFragment,
    private val selectedLineHeight: Int
) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            ApplyStepStyle(host, selectedLineHeight, null).invokeSuspend(Unit)
        }
        host.adapter.notifyDataSetChanged()
        host.photoRecyclerView?.layoutManager = null
        host.photoRecyclerView?.adapter = null
        host.stepAdapter = host.createAdapter()
        // Clicks are turned off before the adapter is attached.
        host.stepAdapter.clickEnabled = false
        // The layout manager takes recyclerView's context, not photoRecyclerView's.
        host.photoRecyclerView?.let { list ->
            list.layoutManager = LinearLayoutManager(host.recyclerView?.context)
        }
        host.photoRecyclerView?.adapter = host.stepAdapter
        host.stepAdapter.notifyDataSetChanged()
        AppLogHelper.showToast(0, "重启后生效")
    }
}
