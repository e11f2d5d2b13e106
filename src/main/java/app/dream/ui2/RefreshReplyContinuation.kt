/*
 * Re-filters replies by the selected date on the IO dispatcher, then redraws the list.
 */
package app.dream.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshReply(fragment: ReplyListFragment2) {
    withContext(Dispatchers.IO) {
        ReplyListFragment2.filterByDate(fragment)
    }
    fragment.recyclerView.adapter?.notifyDataSetChanged()
}
