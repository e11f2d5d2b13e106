/*
 * Sets the owner's loading flag, then runs YearCalendarLoader on the IO dispatcher. Back on the
 * caller's context it redraws the list, optionally scrolls to the current month, and clears the
 * flag.
 */
package app.countdown.ui

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R

/** 在 IO 线程加载, 然后刷新列表 */
class CalendarRefresher(private val owner: CalendarFragment, private val scrollToCurrent: Boolean) {

    suspend fun refresh() {
        owner.loading = true
        withContext(Dispatchers.IO) {
            YearCalendarLoader(owner).load()
        }
        owner.requireView().findViewById<RecyclerView>(R.id.event_list).apply {
            adapter?.notifyDataSetChanged()
        }
        if (scrollToCurrent) {
            owner.scrollToCurrentMonth()
        }
        owner.loading = false
    }
}
