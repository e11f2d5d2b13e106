/*
 * Reloads the membership rows on the IO dispatcher, then on the caller's context shows the empty
 * view only when displayItems is empty and tells the list adapter to redraw all rows.
 */
package app.membership.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R

class RefreshStepsViewCoroutine(private val fragment: MembershipFragment) {
    suspend fun refresh() {
        withContext(Dispatchers.IO) { LoadStepStatsCoroutine(fragment).load(Unit) }
        if (fragment.displayItems.isEmpty()) {
            fragment.requireView().findViewById<View>(R.id.list_empty).visibility = android.view.View.VISIBLE
        } else {
            fragment.requireView().findViewById<View>(R.id.list_empty).visibility = android.view.View.GONE
        }
        fragment.requireView().findViewById<RecyclerView>(R.id.list_view).adapter?.notifyDataSetChanged()
    }
}
