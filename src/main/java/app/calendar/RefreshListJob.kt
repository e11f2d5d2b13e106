/*
 * Loads the records on the IO dispatcher, then swaps them into fragment.items on the main thread.
 * It shows the empty placeholder when there are none, tells the adapter to redraw, and finally
 * clears eventHandled so another refresh can start.
 */
package app.calendar

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R

class RefreshListJob(private val fragment: CalendarListFragment) {

    suspend operator fun invoke() {
        val repository = fragment.repository
        withContext(Dispatchers.IO) { LoadRecords(repository).invoke() }

        // Starts only after LoadRecords has finished; the list is updated on the main thread.
        withContext(Dispatchers.Main) {
            // Newest record first.
            fragment.items.clear()
            // asReversed is only a reversed view of the records, and addAll copies its elements
            // into items. For example, records [a, b, c] become items [c, b, a].
            fragment.items.addAll(repository.records.asReversed())
        }

        // requireView throws IllegalStateException if the fragment's view is gone by the time
        // loading finishes.
        val hasData = fragment.items.isNotEmpty()
        if (!hasData) {
            val emptyContainer = fragment.requireView().findViewById<View>(R.id.empty_container)
            emptyContainer.visibility = android.view.View.VISIBLE
        } else {
            val emptyContainer = fragment.requireView().findViewById<View>(R.id.empty_container)
            emptyContainer.visibility = android.view.View.GONE
        }

        val recyclerView = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter?.notifyDataSetChanged()

        // Until this runs, every refresh trigger in CalendarListFragment is skipped.
        fragment.eventHandled = false
    }
}
