/*
 * Reloads the rows of a ProgressListFragment2: filterProgressList runs off the main thread, then
 * the fragment's items are refilled in place, the swipe refresh indicator stopped, the empty hint
 * set and the adapter redrawn.
 */
package progress.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R

suspend fun refreshSwipeState(fragment: ProgressListFragment2) {
    // The list is built on Dispatchers.IO. The adapter's list and all view work below are
    // changed after it returns.
    val list = withContext(Dispatchers.IO) {
        filterProgressList(fragment)
    }
    fragment.progressItems.clear()
    fragment.progressItems.addAll(list)
    // requireView throws if the view is gone once loading ends, where reload in
    // ProgressListFragment skips the view work instead.
    val swipeContainer = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
    swipeContainer.isRefreshing = false
    if (fragment.progressItems.size == 0) {
        (fragment.requireView().findViewById<View>(R.id.emptyTips)).visibility = android.view.View.VISIBLE
    } else {
        (fragment.requireView().findViewById<View>(R.id.emptyTips)).visibility = android.view.View.GONE
    }
    fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
}
